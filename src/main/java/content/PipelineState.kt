/*
 * A value type holding the tabs' pipeline configs and the index of the active one; equality needs
 * both to be equal.
 */
package content

import content.pipeline.PipelineConfig

class PipelineState(val pipelines: List<PipelineConfig>, val activePipelineIndex: Int) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PipelineState) return false

        if (pipelines != other.pipelines) return false
        if (activePipelineIndex != other.activePipelineIndex) return false

        return true
    }

    override fun hashCode(): Int {
        var result = pipelines.hashCode()
        // For example, a list hash of 5 and an index of 2 give 31*5+2 = 157.
        result = 31 * result + activePipelineIndex
        return result
    }

    override fun toString(): String {
        return "PipelineState(pipelines=$pipelines, activePipelineIndex=$activePipelineIndex)"
    }
}
