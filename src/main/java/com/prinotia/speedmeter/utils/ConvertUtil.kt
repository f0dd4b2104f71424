/*
 * ConvertUtil turns a speed in bytes per second into three display values: a bandwidth tier, a
 * gauge position and a text value with its unit. getBandWidth and getSpeedPercent check the same
 * ten ranges, built from the 128 KiB constants, lower bound inclusive and upper bound exclusive.
 * getSpeedPercent adds a per-range offset to a tenths value that it rounds through convert.
 * formatSpeed keeps no state and scales by 1024 on its own.
 */
package com.prinotia.speedmeter.utils

import java.text.DecimalFormat

object ConvertUtil {

    /**
     * Every threshold is a multiple of this 131072-byte step, so all the ranges are in bytes.
     */
    private const val ONE_128KB: Long = 128 * 1024

    private const val TWO_256KB = ONE_128KB * 2
    private const val THREE_512KB = ONE_128KB * 4
    private const val FOUR_1MB = ONE_128KB * 8
    private const val FIVE_2MB = ONE_128KB * 16
    private const val SIX_5MB = ONE_128KB * 40
    private const val SEVEN_10MB = ONE_128KB * 80
    private const val EIGHT_20MB = ONE_128KB * 160
    private const val NINE_50MB = ONE_128KB * 400
    private const val TEN_100MB = ONE_128KB * 800

    /**
     * Returns the tier for the range that holds speed. For example, 300000 is at least 262144 and
     * below 524288, so the result is 4.
     */
    @JvmStatic
    fun getBandWidth(speed: Long): Int {
        return when {
            speed >= 0 && speed < ONE_128KB -> {
                1
            }
            speed >= ONE_128KB && speed < TWO_256KB -> {
                2
            }
            speed >= TWO_256KB && speed < THREE_512KB -> {
                4
            }
            speed >= THREE_512KB && speed < FOUR_1MB -> {
                10
            }
            speed >= FOUR_1MB && speed < FIVE_2MB -> {
                20
            }
            speed >= FIVE_2MB && speed < SIX_5MB -> {
                50
            }
            speed >= SIX_5MB && speed < SEVEN_10MB -> {
                100
            }
            speed >= SEVEN_10MB && speed < EIGHT_20MB -> {
                200
            }
            speed >= EIGHT_20MB && speed < NINE_50MB -> {
                500
            }
            else -> {
                1000
            }
        }
    }

    /**
     * Divides speed by its range's upper bound, scales by 10 and adds that range's offset. For
     * example, 204800 is in the second range: 10 * 204800 / 262144 is 7 in integer division, so
     * the result is 47.
     */
    @JvmStatic
    fun getSpeedPercent(speed: Long): Int {
        return when {
            speed >= 0 && speed < ONE_128KB -> {
                convert(10 * speed / ONE_128KB) + 30
            }
            speed >= ONE_128KB && speed < TWO_256KB -> {
                convert(10 * speed / TWO_256KB) + 40
            }
            speed >= TWO_256KB && speed < THREE_512KB -> {
                convert(10 * speed / THREE_512KB) + 50
            }
            speed >= THREE_512KB && speed < FOUR_1MB -> {
                convert(10 * speed / FOUR_1MB) + 60
            }
            speed >= FOUR_1MB && speed < FIVE_2MB -> {
                convert(10 * speed / FIVE_2MB) + 70
            }
            speed >= FIVE_2MB && speed < SIX_5MB -> {
                convert(10 * speed / SIX_5MB) + 80
            }
            speed >= SIX_5MB && speed < SEVEN_10MB -> {
                convert(10 * speed / SEVEN_10MB) + 90
            }
            speed >= SEVEN_10MB && speed < EIGHT_20MB -> {
                convert(10 * speed / EIGHT_20MB) + 100
            }
            speed >= EIGHT_20MB && speed < NINE_50MB -> {
                convert(10 * speed / NINE_50MB) + 100
            }
            else -> {
                convert(10 * speed / TEN_100MB) + 200
            }
        }
    }

    /**
     * The Long division has already dropped the fraction, so DecimalFormat with the "0" pattern
     * prints only the whole number and toInt reads it back unchanged.
     */
    private fun convert(originData : Long):Int{
        val df = DecimalFormat("0")
        return df.format(originData).toInt()
    }


    /**
     * 格式化速度
     *
     * @param speed 需要格式话的速度
     * @return 包含两个string的数组，第一个是整数和小数部分，第二个是单位
     */
    @JvmStatic
    fun formatSpeed(speed: Long): Array<String> {
        val UNIT_KB: Long = 1024
        val UNIT_MB: Long = UNIT_KB * 1024
        val UNIT_GB: Long = UNIT_MB * 1024
        val result = arrayOf("", "")
        var unit = 0
        var temp = speed
        // unit counts the 1024 steps and temp keeps the whole part. For example, 3145728 takes two
        // steps, leaving temp 3 and unit 2, which is MB.
        while (temp / UNIT_KB > 0) {
            temp /= UNIT_KB
            unit++
        }
        when (unit) {
            3 -> {
                // The part after the dot is the remainder's fraction of the unit, two digits.
                val floatPart = (speed % UNIT_GB * 100 / UNIT_GB).toString().padStart(2, '0')
                result[0] = temp.toString() + "." + floatPart
                result[1] = "GB/S"
            }
            2 -> {
                // The two digits are cut off, not rounded, and padStart keeps a remainder such as
                // 5 percent as "05".
                val floatPart = (speed % UNIT_MB * 100 / UNIT_MB).toString().padStart(2, '0')
                result[0] = temp.toString() + "." + floatPart
                result[1] = "MB/S"
            }
            1 -> {
                // For example, 1536 leaves temp 1 and remainder 512, so the result is "1.50".
                val floatPart = (speed % UNIT_KB * 100 / UNIT_KB).toString().padStart(2, '0')
                result[0] = "$temp.$floatPart"
                result[1] = "KB/S"
            }
            0 -> {
                result[0] = temp.toString()
                result[1] = "B/S"
            }
            else -> {
                result[0] = "0"
                result[1] = "B/S"
            }
        }
        return result
    }
}
