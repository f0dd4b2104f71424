/*
 * Checks pure rules, by reflection where they are private: ping parsing in NetModel, ConvertUtil's
 * speed text and percentile, and the MeterView needle angle.
 */
package com.prinotia.speedmeter

import com.prinotia.speedmeter.model.NetModel
import com.prinotia.speedmeter.utils.ConvertUtil
import com.prinotia.speedmeter.widget.MeterView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RulesTest {

    @Test
    fun pingReplyLinesGiveTheirDelay() {
        // Only a reply line carrying time= gives a value; the header and the rtt summary give
        // null.
        val parsePingTime = NetModel::class.java.getDeclaredMethod("parsePingTime", String::class.java).apply { isAccessible = true }
        val delay = { line: String -> parsePingTime.invoke(NetModel(app), line) as Float? }
        assertEquals(0.035f, delay("64 bytes from 127.0.0.1: icmp_seq=1 ttl=64 time=0.035 ms"))
        assertEquals(123f, delay("64 bytes from 10.1.2.3: icmp_seq=9 ttl=52 time=123 ms"))
        assertEquals(null, delay("PING www.baidu.com (127.0.0.1) 56(84) bytes of data."))
        assertEquals(null, delay("rtt min/avg/max/mdev = 0.025/0.033/0.039/0.006 ms"))
    }

    @Test
    fun formatSpeedGivesTheUnitAndTwoDigitsOfIt() {
        // 1288490188 bytes is just under 1.2 GB yet shows 1.19, so the fraction is cut, not
        // rounded; 1 shl 40 gives 0 B/S.
        val cases = mapOf(
                0L to "0 B/S", 1023L to "1023 B/S", 1024L to "1.00 KB/S", 1029L to "1.00 KB/S", 1536L to "1.50 KB/S",
                1047552L to "1023.00 KB/S", 3670016L to "3.50 MB/S", 1288490188L to "1.19 GB/S", (1L shl 40) to "0 B/S")
        for ((bytes, shown) in cases) {
            assertEquals(shown, ConvertUtil.formatSpeed(bytes).joinToString(" "))
        }
    }

    @Test
    fun percentileFromTenToTwentyMegabytesIsNearAHundred() {
        assertEquals(107, ConvertUtil.getSpeedPercent(15L shl 20))
    }

    @Test
    fun needleTurnsSteadilyAndHoldsBigJumps() {
        val meter = MeterView(app)
        val degree = MeterView::class.java.getDeclaredMethod("getDegree").apply { isAccessible = true }
        val angle = { speed: Float -> meter.setSpeed(speed); degree.invoke(meter) as Float }
        // The spans 0 to 256, 256 to 512, 512 to 1024 and 1024 to 2048 each cover 45 degrees, and
        // 2048 to 4096 covers 90. The angle is linear inside each span, so 768 gives -22.5.
        val steady = listOf(0f to -135f, 256f to -90f, 512f to -45f, 768f to -22.5f, 1024f to 0f, 2048f to 45f,
                4096f to 135f, 9000f to 135f)
        for ((speed, expected) in steady) {
            assertEquals("at $speed", expected, angle(speed), 0.01f)
        }
        // After release, a jump to 3000 (about 86.8 degrees when steady) shows 45. A drop to 100
        // (about -117.4 when steady) shows -45.
        meter.release()
        assertEquals(45f, angle(3000f), 0.01f)
        angle(3000f)
        assertEquals(-45f, angle(100f), 0.01f)
    }
}
