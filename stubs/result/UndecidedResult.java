// Stand-in for Kotlin's ModuleNameRetriever.Cache (renamed result.UndecidedResult in the app's
// build): the three reflected methods that read a class's module name; all null where there are
// no modules.
package result;

import java.lang.reflect.Method;

public final class UndecidedResult {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public UndecidedResult(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
