/*
 * Base ad event that keeps the event type and argument array but not the message parameter;
 * getName returns null unless overridden.
 */
package ads.event;

import com.unity3d.scar.adapter.common.GMAEvent;

public class AdEventBase implements AdEventMarker {
    public Object[] args;
    public Enum eventType;

    public String getName() {
        return null;
    }

    public AdEventBase(GMAEvent eventType, String message, Object... args) {
        this.eventType = eventType;
        this.args = args;
    }
}
