package sc;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One tracking pixel of an ad response: its type ("impression", "click") and the URL to call.
 */
@Keep
public final class Pixel {
   @SerializedName("type")
   private final String type;
   @SerializedName("url")
   private final String url;

   public Pixel(String type, String url) {
      this.type = type;
      this.url = url;
   }

   public String type() {
      return type;
   }

   public String url() {
      return url;
   }
}
