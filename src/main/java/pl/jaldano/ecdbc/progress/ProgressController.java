/*
 * Callback contract for reporting a long task's start, current step, progress and completion.
 */
package pl.jaldano.ecdbc.progress;

public interface ProgressController {
    public void begin();
    public void setSubtask(String subtask);
    public void setProgress(int currentValue, int maximumValue);
    public void complete();
}
