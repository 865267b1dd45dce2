/*
 * Contract for an object holding a float progress along with min, max and step settings.
 */
package app.motion;

public interface FloatAnimatable {

    void setMin(float value);

    void setMax(float value);

    void setStep(float value);

    void setProgress(float value);

    float getProgress();
}
