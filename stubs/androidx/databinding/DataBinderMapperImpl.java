/*
 * Replacement for the class the data-binding compiler generates for the app, which DataBindingUtil
 * loads: it hands lookups to the app's mapper (ai.selravex.app.global.DataBinderMapperImpl), which
 * collects the chat SDK's. The app's mapper is named by its package, not referenced, so it is
 * loaded when a lookup first needs it.
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        // The name is the feature's package: MergedDataBinderMapper adds ".DataBinderMapperImpl".
        addMapper("ai.selravex.app.global");
    }
}
