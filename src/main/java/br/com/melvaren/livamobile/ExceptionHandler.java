package br.com.melvaren.livamobile;

import android.app.Activity;
import android.content.Context;

import br.com.melvaren.livamobile.db.ErrorLog;
import br.com.melvaren.livamobile.db.SQLiteHelper;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;

/**
 * Stores an uncaught exception's stack trace as an ErrorLog, which LoginActivity offers to send on
 * the next start, then hands the exception on to the handler that was installed before.
 */
public class ExceptionHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler defaultHandler;

    public ExceptionHandler(Activity activity) {
        this.context = activity.getApplicationContext();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A new MainActivity installs a new handler. Taking over the earlier one's default keeps
        // a single log per crash.
        if (previous instanceof ExceptionHandler) {
            previous = ((ExceptionHandler) previous).defaultHandler;
        }
        this.defaultHandler = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            StringWriter stackTrace = new StringWriter();
            throwable.printStackTrace(new PrintWriter(stackTrace));

            ErrorLog errorLog = new ErrorLog();
            errorLog.setError(stackTrace.toString());
            errorLog.setCreationdate(new Date());
            SQLiteHelper.saveErrorLog(context, errorLog);
        } finally {
            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }
    }
}
