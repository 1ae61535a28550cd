/*
 * Checks that ImageClient.readFrame answers null when its stream ends inside a frame's header or
 * body, and that ImagePacket.parse throws IllegalArgumentException when the stated image length
 * exceeds the bytes left.
 */
package model;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageClientTest {

    @Test
    public void cutFramesAndOverlongImageLength() throws Exception {
        ImageClient client = new ImageClient();
        // cut in the 4-byte header, then in a 10-byte body
        assertNull(client.readFrame(new BufferedInputStream(new ByteArrayInputStream(new byte[]{0, 0}))));
        // Read big-endian, the header 0,0,0,10 gives 10, yet only 3 body bytes follow.
        assertNull(client.readFrame(new BufferedInputStream(new ByteArrayInputStream(new byte[]{0, 0, 0, 10, 1, 2, 3}))));

        // width 8, height 6, a length of 100 with 2 bytes left
        byte[] packet = {0, 0, 0, 8, 0, 0, 0, 6, 0, 0, 0, 100, 1, 2};
        assertThrows(IllegalArgumentException.class, () -> new ImagePacket().parse(packet));
    }
}
