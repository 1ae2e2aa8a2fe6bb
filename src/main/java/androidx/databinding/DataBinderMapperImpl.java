package androidx.databinding;

/** Normally generated per app: hands DataBindingUtil the app's own mapper. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.calnotro.hartnissan.DataBinderMapperImpl());
  }
}
