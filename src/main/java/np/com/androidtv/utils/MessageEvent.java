package np.com.androidtv.utils;

/**
 * Posted on the event bus by a player screen when it opens; a player screen that receives another
 * screen's event closes, so only one plays.
 */
public class MessageEvent {
    private final Events events;

    public MessageEvent(Events events) {
        this.events = events;
    }

    public Events getEvents() {
        return events;
    }
}
