/*
 * Reports an exception to the server and tells the user about it with a toast. LogException first
 * sorts the exception by its message text. A timeout shows a short toast and clears the user
 * message. A specific click-handler error whose trace passes through main menu creation is
 * dropped. The offline-mode error only shows a toast. Every other case sends the user id, the
 * message, a short stack trace, the stage and the caller's class name in an asynchronous call, and
 * the server reply decides whether the toast carries the returned log id. Any exception raised
 * while reporting is swallowed.
 */
package garbeno.ambition;

import android.content.Context;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExceptionHelper {
    public static String DefaultErrorMessage = "An error has occurred. Please try again later or contact support for assistance.";
    /**
     * Compared by exact equality with the exception message, so an exception carrying this text
     * only shows a long toast and is never sent to the server.
     */
    public static String SoloModeError = "Unable to access server in Offline Mode";

    public static void LogException(final Context context, Exception ex, String stage, String msg){
            /*
            logs the exception on the server and shows the user message, if any
            */
        try {

            final String contextClassName = context.getClass().getSimpleName();

            // Keeps only the first three stack frames after the message line; see TraceCaller.
            final String trace = TraceCaller(ex,3);

            // Case-insensitive substring match. Clearing msg stops the later toast after the
            // server reply, so the user sees only this short toast while the exception is still
            // logged.
            if(ex.getMessage()!=null && (ex.getMessage().toLowerCase().contains("timeout"))){
                Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT).show();
                msg = "";
            }else if(ex.getMessage()!=null && ex.getMessage().toLowerCase().contains("imagebutton.setonclick")){
               // Matched against the kept trace lines, not the message. The report is dropped only
               // when a main menu creation frame is among the three kept frames; otherwise it
               // falls through to logging.
               if(trace.toLowerCase().contains("mainmenu.oncreate"))
                   return;
            }else if(ex.getMessage()!=null && ex.getMessage().equals(SoloModeError)){
                Toast.makeText(context, SoloModeError, Toast.LENGTH_LONG).show();
                return;
            }

            // Falls back to 0 only when the observable holder itself is null.
            Integer userId = 0;
            if(GameStatus.MainUserID!=null)userId = GameStatus.MainUserID.get();

            // msg is reassigned above, so it is not effectively final; this final copy is what the
            // anonymous callback can capture.
            final String userMessage = msg;
            WebAPIServiceInterface servInf = Base.getWebAPIService(true);
            // enqueue runs the call asynchronously, so LogException returns before any reply
            // arrives.
            servInf.insertAmbitionException(userId, ex.getMessage(),trace,stage, contextClassName).enqueue(new Callback<Integer>() {
                @Override
                public void onResponse(Call<Integer> call, Response<Integer> response) {

                    if(response.isSuccessful() && response.body()!=null) {
                        Integer logId = response.body();
                        // An empty message shows nothing; e.g. body 57 with message "Save failed"
                        // shows "Save failed (Error code 57)".
                        if(!userMessage.equals("")){
                            Toast.makeText(context, String.format("%s (Error code %s)", userMessage, logId.toString()), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // The server refused or sent no id, so the message is shown without a
                        // code.
                        if(!userMessage.equals("")){
                            Toast.makeText(context, userMessage, Toast.LENGTH_LONG).show();
                        }
                    }

                }
                // On a network failure nothing is shown, not even a non-empty user message.
                @Override
                public void onFailure(Call<Integer> call, Throwable t) {
                }
            });

        }catch(Exception ex3){ex3.toString();}
    }
    /**
     * printStackTrace writes the exception line first and then one line per frame, so splitting on
     * newlines and starting at index 1 keeps up to depth frames. With depth 3 and ten lines,
     * indexes 1 to 3 are kept; with two lines, only index 1. A single-line trace returns the fixed
     * text instead.
     */
    private static String TraceCaller(Exception ex, int depth){
        /*
        returns the first lines of the stack trace, skipping the message line
         */
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        StringBuilder s = new StringBuilder();


        ex.printStackTrace(pw);
        String[] sp = sw.toString().split("\n");
        if(sp.length>1){
            for (int i = 1; i < Math.min(depth+1, sp.length); i++) {
                s.append(sp[i].trim()).append("\n");
            }
            return s.toString();
        }
        else
            return "Trace too Short.";
    }
}
