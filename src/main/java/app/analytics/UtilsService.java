package app.analytics;

import com.draribex.plugin.adapters.base.ExceptionLogger;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import common.Logger;
import core.PluginContext;
import settings.VariableSettings;

public class UtilsService {
    private PluginContext pluginContext;
    public UtilsService(PluginContext p){
        this.pluginContext = p;
    }

    /**
     * Tries segmentPattern first and uses altSegmentPattern only when it finds no match. The
     * capture group index comes from settings.segmentNumberGroup. Returns null on no match, a missing
     * group, a non-numeric group, an invalid pattern, or any call after release().
     */
    public Double parseValue (String originUrl){
        try {
            VariableSettings settings = pluginContext.getSettings();
            Pattern patern1 = Pattern.compile(settings.segmentPattern);
            Pattern patern2 = Pattern.compile( settings.altSegmentPattern);

            Matcher matcher1 = patern1.matcher(originUrl);
            Matcher matcher2 = patern2.matcher(originUrl);
            if (matcher1.find()) {
                return Double.parseDouble(Objects.requireNonNull(matcher1.group(settings.segmentNumberGroup)));
            }else if  (matcher2.find()) {
                return Double.parseDouble(Objects.requireNonNull(matcher2.group(settings.segmentNumberGroup)));
            }
        }catch (Exception e) {
        }
        return null;
    }

    /**
     * Afterwards pluginContext is null, so parseValue always returns null.
     */
    public void release(){
        try {
            Logger.info("UTILS" , "Releasing UtilsService resources");
            pluginContext = null;

            Logger.info("UTILS", "UtilsService resources have been released");
        } catch (Exception e) {
            ExceptionLogger.logError(e, new StringBuilder("Error releasing UtilsService resources: "), "UTILS");
        }
    }
}
