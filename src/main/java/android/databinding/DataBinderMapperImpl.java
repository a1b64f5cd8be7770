package android.databinding;

/**
 * What the data-binding build generates: the mapper DataBindingUtil loads, which hands on to the
 * app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.sj33333.chancheng.smartcitycommunity.DataBinderMapperImpl());
    }
}
