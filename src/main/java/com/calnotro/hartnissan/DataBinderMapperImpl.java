/*
 * Maps the deals_list layout to a generated binding class, picking the default, sw600dp or sw720dp
 * variant from the root view's tag. Lookup takes two steps: INTERNAL_LAYOUT_ID_LOOKUP turns the
 * app's R.layout id into the local constant, then the tag selects the class. The reverse lookups
 * turn tags back into layout ids and binding-variable ids back into names.
 */
package com.calnotro.hartnissan;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.calnotro.hartnissan.databinding.DealsListBindingImpl;
import com.calnotro.hartnissan.databinding.DealsListBindingSw600dpImpl;
import com.calnotro.hartnissan.databinding.DealsListBindingSw720dpImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_DEALSLIST = 1;

  /**
   * SparseIntArray.get returns 0 for absent keys, so any layout other than deals_list gives 0 and
   * the methods return null.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calnotro.hartnissan.R.layout.deals_list, LAYOUT_DEALSLIST);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      if(tag == null) {
        // The root view must carry a tag, because only the tag tells the three binding classes
        // apart.
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_DEALSLIST: {
          // Tags are matched exactly, so the order of these checks does not change the result.
          if ("layout-sw720dp/deals_list_0".equals(tag)) {
            return new DealsListBindingSw720dpImpl(component, view);
          }
          if ("layout/deals_list_0".equals(tag)) {
            return new DealsListBindingImpl(component, view);
          }
          if ("layout-sw600dp/deals_list_0".equals(tag)) {
            return new DealsListBindingSw600dpImpl(component, view);
          }
          // Any other tag throws here rather than returning null, even though the layout id itself
          // was known.
          throw new IllegalArgumentException("The tag for deals_list is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view form returns null for every input; with a deals_list id it only checks that
    // the first view has a tag.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags map to 0; all three known tags map to the same R.layout.deals_list id.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 (_all) is known; SparseArray.get returns null for any other id.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    // Lists the base adapters mapper as this mapper's one dependency.
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(3);

    static {
      sKeys.put("layout-sw720dp/deals_list_0", com.calnotro.hartnissan.R.layout.deals_list);
      sKeys.put("layout/deals_list_0", com.calnotro.hartnissan.R.layout.deals_list);
      sKeys.put("layout-sw600dp/deals_list_0", com.calnotro.hartnissan.R.layout.deals_list);
    }
  }
}
