package download;

import adaptive.engine.RequestResult;

import com.draribex.plugin.core.net.InvalidHTTPResponseException;

public class DownloadResult {

  public boolean success = true;
  public Exception error;
  public InvalidHTTPResponseException httpError;
  public RequestResult data;
  public boolean cancelled = false;
  public boolean finished = false;
  public byte[] bytes = null;
  /**
   * This stays -1 until a quality is set. source defaults to "server".
   */
  public int quality = -1;
  public String source = "server";
}
