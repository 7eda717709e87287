package hr.telleza.android.tasks;

import android.content.Intent;

import hr.telleza.android.remoting.ResponseCodes;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs its tasks in order and stops at the first that fails. Its result is that of the failing
 * task, or of the last one; the last request's response stays in the data.
 */
public class TaskBatch extends Task {

    private final List<Task> tasks;

    public TaskBatch(Task[] tasks) {
        super(null);
        this.tasks = new ArrayList<Task>(Arrays.asList(tasks));
    }

    public void addTask(Task task) {
        tasks.add(task);
    }

    @Override
    protected void run(Intent data) {
        for (Task task : tasks) {
            task.execute(context, data);
            setId(task.getId());
            setMessage(task.getMessage());
            if (!ResponseCodes.isSuccessCode(getId())) {
                break;
            }
        }
    }
}
