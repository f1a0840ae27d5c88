/*
 * Writes a nested property-list request to JSON bytes with JsonValueWriter, reads them back with
 * JsonValueReader and expects an equal tree. It also parses a hand-written reply. Between them the
 * tests cover strings, ints, a long, doubles, booleans, nested dictionaries, arrays with a null
 * slot, JSON null members and empty arrays.
 */
package json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dd.plist.NSArray;
import com.dd.plist.NSDictionary;
import com.dd.plist.NSNumber;
import com.dd.plist.NSObject;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;

public class JsonRoundTripTest {

    @Test
    public void requestComesBackAsWrittenWithEveryValueType() {
        NSDictionary plug = new NSDictionary();
        plug.put("id", "P-7");
        plug.put("typeId", 3);
        plug.put("powerValue", 22.5);
        NSArray plugs = new NSArray(2); // the second slot stays null
        plugs.setValue(0, plug);

        NSDictionary station = new NSDictionary();
        station.put("id", "CS-1");
        station.put("isRoamingEvse", true);
        station.put("canChargeBeStopped", false);
        station.put("plugs", plugs);

        NSDictionary request = new NSDictionary();
        request.put("username", "anna@example.org");
        // 9,000,000,000 is above Integer.MAX_VALUE (2,147,483,647), so the round trip must keep it
        // as a long.
        request.put("balanceInCents", 9_000_000_000L);
        request.put("userPositionLatLng", new NSArray(new NSNumber(46.2331), new NSNumber(7.3606)));
        request.put("chargingStation", station);

        byte[] json = new JsonValueWriter().toBytes(request);
        NSObject back = new JsonValueReader().read(new ByteArrayInputStream(json));

        // The JSON text is the failure message, so a mismatch shows what the writer produced.
        assertEquals(new String(json, StandardCharsets.UTF_8), request, back);
        NSDictionary backStation = (NSDictionary) ((NSDictionary) back).objectForKey("chargingStation");
        // Equality is not all that is checked: true must come back as a boolean NSNumber, not a
        // plain number.
        assertTrue(((NSNumber) backStation.objectForKey("isRoamingEvse")).isBoolean());
        assertFalse(((NSNumber) backStation.objectForKey("canChargeBeStopped")).boolValue());
        // The null second slot must survive as a null at index 1 rather than being dropped.
        assertNull(((NSArray) backStation.objectForKey("plugs")).objectAtIndex(1));
    }

    @Test
    public void replyWithNullMemberLeavesTheKeyOut() {
        String reply = "{\"errorCode\": 1, \"messageToDisplay\": null, \"news\": []}";
        NSDictionary back = (NSDictionary) new JsonValueReader().read(
                new ByteArrayInputStream(reply.getBytes(StandardCharsets.UTF_8)));

        assertEquals(1, ((NSNumber) back.objectForKey("errorCode")).intValue());
        // A JSON null member yields no key at all, not a key holding null.
        assertFalse(back.containsKey("messageToDisplay"));
        assertEquals(0, ((NSArray) back.objectForKey("news")).count());
    }
}
