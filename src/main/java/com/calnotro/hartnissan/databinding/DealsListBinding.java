/*
 * Holds typed references to the two views of the deals list layout, the list and its root
 * container. It also offers static factories that either inflate that layout or attach to a view
 * that is already inflated. Every inflate overload ends in inflateInternal with the deals_list
 * layout id, and each bind overload ends in the static ViewDataBinding bind lookup. When no
 * binding component is given, the default one is passed. Which concrete subclass comes back is
 * decided inside the data binding library, not here.
 */
package com.calnotro.hartnissan.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calnotro.hartnissan.R;

public abstract class DealsListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView dealList;

  @NonNull
  public final LinearLayout parentView;

  /**
   * Both view references are set once here and never reassigned. _localFieldCount is the number of
   * observed fields the base class tracks for this binding.
   */
  protected DealsListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView dealList, LinearLayout parentView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dealList = dealList;
    this.parentView = parentView;
  }

  @NonNull
  public static DealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<DealsListBinding>inflateInternal(inflater, R.layout.deals_list, root, attachToRoot, component);
  }

  @NonNull
  public static DealsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so no container's layout params are applied and the view is
    // returned detached.
    return ViewDataBinding.<DealsListBinding>inflateInternal(inflater, R.layout.deals_list, null, false, component);
  }

  public static DealsListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DealsListBinding bind(@NonNull View view, @Nullable Object component) {
    return (DealsListBinding)bind(component, view, R.layout.deals_list);
  }
}
