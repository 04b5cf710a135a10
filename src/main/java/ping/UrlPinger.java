/*
 * Sends a single HTTP request to a URL, reading only the status code, and catches IOException and
 * RuntimeException so neither reaches the caller.
 */
package ping;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

import android.net.TrafficStats;

/**
 * Envoie une requête HTTP à une URL sans exploiter la réponse.
 */
public final class UrlPinger {
    /**
     * Ouvre une connexion vers l'URL et lit seulement le code de réponse.
     */
    public static final void ping(String url)
    {
        try
        {
            // The tag applies to sockets this thread opens; the outer finally clears it on every
            // exit, including the caught exceptions.
            TrafficStats.setThreadStatsTag(263);
            final HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
            try
            {
                // getResponseCode sends the request and waits for the status line; a 2xx code and
                // any other code both end in a plain return.
                final int responseCode = connection.getResponseCode();
                if ((responseCode >= 200) && (responseCode < 300)){
                    return;
                }
                int length = String.valueOf(url).length() + 65;
                new StringBuilder(length).append("Received non-success response code ").append(responseCode)
                        .append(" from pinging URL: ").append(url);
                return;
            }
            finally {
                // Runs on every exit from the inner block, so the connection is released before
                // the outer finally clears the tag.
                connection.disconnect();
            }
        }
        catch (IndexOutOfBoundsException indexOutOfBoundsException)
        {
            // IndexOutOfBoundsException is a RuntimeException, so catching it first keeps it out
            // of the general handler below; a malformed URL arrives as an IOException instead.
            String message = indexOutOfBoundsException.getMessage();
            int length = String.valueOf(url).length() + 32 + String.valueOf(message).length();
            new StringBuilder(length).append("Error while parsing ping URL: ").append(url).append(". ").append(message);
            return;
        }
        catch (IOException ioException)
        {
            String message = ioException.getMessage();
            int length = String.valueOf(url).length() + 27 + String.valueOf(message).length();
            new StringBuilder(length).append("Error while pinging URL: ").append(url).append(". ").append(message);
            return;
        }
        catch (RuntimeException runtimeException)
        {
            String message = runtimeException.getMessage();
            int length = String.valueOf(url).length() + 27 + String.valueOf(message).length();
            new StringBuilder(length).append("Error while pinging URL: ").append(url).append(". ").append(message);
            return;
        }
        finally
        {
		TrafficStats.clearThreadStatsTag();
        }
    }

}
