/*
 * Builds either a content request pipeline creator wired to the dependency graph's stack providers
 * and callbacks, or, for any kind other than 0, the current site config value.
 */
package app.dependencies;

import app.viewbinding.BindingCallback;
import callbacks.StackCallback;
import content.pipeline.ContentRequestPipelineCreator;
import content.stack.ContentStackLookup;
import kotlin.jvm.functions.Function0;

public final class StackFactory implements Function0 {
    public final int kind;
    public final EntryPointDependenciesImpl dependencies;

    public StackFactory(EntryPointDependenciesImpl entryPointDependenciesImpl, int kind) {
        this.kind = kind;
        this.dependencies = entryPointDependenciesImpl;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                EntryPointDependenciesImpl entryPointDependenciesImpl = this.dependencies;
                // Both stack providers are cast to ContentStackLookup here. The createContentStack
                // reference takes a boolean and a string, as its descriptor shows.
                return new ContentRequestPipelineCreator(entryPointDependenciesImpl.coroutineScope,
                        new CreateContentStackReference(2, entryPointDependenciesImpl, EntryPointDependenciesImpl.class, "createContentStack",
                        "createContentStack(ZLjava/lang/String;)Lmodolabs/tordelor/content/stack/ContentStack;", 0),
                        new PipelineCallback(entryPointDependenciesImpl, 0), new BindingCallback(entryPointDependenciesImpl, 1),
                        (ContentStackLookup) entryPointDependenciesImpl.primaryStackProvider.getValue(),
                        (ContentStackLookup) entryPointDependenciesImpl.secondaryStackProvider.getValue(),
                        new StackCallback(entryPointDependenciesImpl, 1));
            }
            default:
                // Returns the state's current value as is, without a cast.
                return this.dependencies.getAppConfig().getSiteConfigState().getValue();
        }
    }
}
