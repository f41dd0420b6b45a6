package uri;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The control point's URLs: a direct description request is located at "http://<ip>%<interface>:8387",
 * and the subscription and SOAP URLs of the device are built from that location.
 */
public class UriBuilderTest {

    @Test
    public void aZoneQualifiesOnlyAnIpv6Host() {
        UriParts ipv4 = UriBuilder.parse(UriBuilder.buildControlUri(8387, "/event", null, "127.0.7.2",
                "http://127.0.7.2%aware_data0:8387"));
        assertTrue(ipv4.valid);
        assertEquals("127.0.7.2", ipv4.host);
        assertEquals(8387, ipv4.port);
        assertEquals("/event", ipv4.path);

        UriParts ipv6 = UriBuilder.parse("http://fe80::1%aware_data0:8387/control");
        assertTrue(ipv6.valid);
        assertEquals("fe80::1%aware_data0", ipv6.host);
        assertEquals(8387, ipv6.port);
        assertEquals("/control", ipv6.path);
    }
}
