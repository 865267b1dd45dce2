/*
 * Any kind but 1 leaves the module untouched. Both definitions use Koin's single, so each is
 * created once per container and then shared.
 */
package app.dependencies

import org.koin.core.module.Module

/** Kind 1 declares the core module: the binding map and the binder registry, one each. */
internal class ModuleSetup(private val kind: Int) : (Module) -> Unit {
    override fun invoke(module: Module) {
        when (kind) {
            1 -> {
                module.single(definition = KoinModules.BindingMapDefinition(2))
                module.single(definition = KoinModules.BindingRegistryDefinition(2))
            }
        }
    }
}
