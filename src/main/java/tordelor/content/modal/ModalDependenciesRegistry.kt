/*
 * A mutable map without synchronisation; putting dependencies under an id already present replaces
 * the earlier entry.
 */
package tordelor.content.modal

/**
 * The dependencies of each shown modal, under the registry id that ModalContentPresenter puts in
 * the fragment's arguments ("modalDependenciesRegistryId"); ContentDialogFragment takes its entry
 * on attach and removes it on detach. One registry for the process (the provider's getNavigator()).
 */
class ModalDependenciesRegistry {
    val entries: MutableMap<String, ModalDependencies> = mutableMapOf()
}
