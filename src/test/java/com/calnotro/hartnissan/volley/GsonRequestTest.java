/*
 * Feeds JSON bodies straight to GsonRequest.parseNetworkResponse, with no request queue or
 * network, and checks three things. An inventory answer maps its server keys onto
 * InventoryListDetails and InventoryItem, a body that is not JSON gives a ParseError response, and
 * null headers give an empty map.
 */
package com.calnotro.hartnissan.volley;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.calnotro.hartnissan.model.InventoryItem;
import com.calnotro.hartnissan.model.InventoryListDetails;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GsonRequestTest {

    /**
     * The request has null headers and listeners that do nothing, since only parsing runs here;
     * the NetworkResponse built from bytes alone carries no headers.
     */
    private static Response<InventoryListDetails> parse(String body) {
        GsonRequest<InventoryListDetails> request = new GsonRequest<>(Request.Method.GET, "https://host.example/api",
                InventoryListDetails.class, null, response -> { }, error -> { }, null);
        return request.parseNetworkResponse(new NetworkResponse(body.getBytes(StandardCharsets.UTF_8)));
    }

    /** The inventory detail screen reads the vehicle under the server's keys (InventoryDetailFragment:160-296). */
    @Test
    public void parsesInventoryAnswerWithServerKeys() throws Exception {
        Response<InventoryListDetails> parsed = parse("{\"resultCode\":\"0\",\"inventory\":[{\"c_make\":\"Nissan\","
                + "\"s_model\":\"Leaf\",\"year\":\"2020\",\"stock_number\":\"S12\",\"EngineSize\":\"1.6\",\"Trim\":\"SV\","
                + "\"imageaddresses\":[{\"imageURL\":\"https://img.example/1.jpg\"}]}]}");
        assertTrue(parsed.isSuccess());
        // The JSON holds resultCode as the string "0", and Gson turns it into the int field's 0.
        assertEquals(0, parsed.result.getResultCode());
        InventoryItem car = parsed.result.getInventory().get(0);
        // The keys c_make, s_model, year, stock_number, EngineSize and Trim are each read through
        // their getter, joined into one string so that one assert covers all six.
        assertEquals("Nissan Leaf 2020 S12 1.6 SV", car.getCMake() + " " + car.getSModel() + " " + car.getYear() + " "
                + car.getStockNumber() + " " + car.getEngineSize() + " " + car.getTrim());
        assertEquals("https://img.example/1.jpg", car.getImageaddresses().get(0).getImageURL());
        // The JSON has no VIN key, so the field stays null rather than becoming an empty string.
        assertNull(car.getVin());

        // An HTML body fails parsing inside parseNetworkResponse, which returns an error Response
        // holding a ParseError instead of throwing.
        assertTrue(parse("<html>error</html>").error instanceof ParseError);
        // Volley's stacks iterate the headers, so none given means an empty map.
        assertEquals(Collections.emptyMap(), new GsonRequest<>(Request.Method.GET, "https://host.example/api",
                InventoryListDetails.class, null, null, null, null).getHeaders());
    }
}
