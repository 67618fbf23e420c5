/*
 * Base Runnable whose run calls doWork and logs any Throwable with the task's tag and description
 * instead of letting it escape.
 */
package app.task2;

import ad.support.Logger;
import app.crypto.StringDecryptor;

public abstract class LoggedTask implements Runnable {

    public String tag;
    public String description;
    public boolean silent;

    public LoggedTask(String typeTag,String description){
        this(typeTag,description,false);
    }

    public LoggedTask(String typeTag,String description,boolean silent) {
        this.tag = ad.support.StringUtils.nullToEmpty(typeTag);
        this.description = ad.support.StringUtils.nullToEmpty(description);
        this.silent = silent;
    }

    /**
     * run is final, so subclasses put their logic in doWork; catching Throwable also keeps Errors
     * from reaching the executing thread.
     */
    @Override
    public final void run() {
        try {
            doWork();
        }catch (Throwable t){
            // The description is inserted into a decoded format string before logging.
            Logger.errorWithThrowable(tag,String.format(StringDecryptor.decrypt2(new byte[0], 105), description),t);
        }
    }


    public abstract void doWork() throws Exception;
}
