/*
 * Builds one of six GPUImage colour filters from a FilterType and lets a 0..100 slider value drive
 * it. A caller creates the filter with createFilterForType, keeps that instance, and wraps the
 * same instance in a FilterAdjuster. Each adjust call picks the setter by the filter's runtime
 * class and writes the mapped value into that shared object.
 */
package com.evnonia.myapplication.utils;

import android.content.Context;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSaturationFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

/**
 * Makes the enhance screen's filters and maps its sliders onto them.
 */
public class GPUImageFilterTools {

    /**
     * The test indexes its expected ranges by ordinal, so the constants' order must stay matched
     * to those rows.
     */
    public enum FilterType {
        CONTRAST, BRIGHTNESS, SHARPEN, SATURATION, EXPOSURE, WHITE_BALANCE
    }

    /**
     * Each call returns a new filter, so two calls never share state.
     */
    public static GPUImageFilter createFilterForType(Context context, FilterType type) {
        switch (type) {
            case CONTRAST:
                return new GPUImageContrastFilter();
            case BRIGHTNESS:
                return new GPUImageBrightnessFilter();
            case SHARPEN:
                return new GPUImageSharpenFilter();
            case SATURATION:
                return new GPUImageSaturationFilter();
            case EXPOSURE:
                return new GPUImageExposureFilter();
            case WHITE_BALANCE:
                return new GPUImageWhiteBalanceFilter();
            default:
                // The six constants cannot reach this line; a null type fails with
                // NullPointerException at the switch, before it.
                throw new IllegalStateException("No filter of type " + type);
        }
    }

    /**
     * Maps a 0..100 slider onto the filter's range, 50 being the neutral value: contrast 0..2,
     * brightness -1..1, sharpness -4..4, saturation 0..2, exposure -10..10 and white balance
     * 2000..8000 K.
     */
    public static class FilterAdjuster {
        /**
         * Kept by reference, so each value adjust writes is seen through the caller's own
         * reference to the filter.
         */
        private final GPUImageFilter filter;

        public FilterAdjuster(GPUImageFilter filter) {
            this.filter = filter;
        }

        public void adjust(int percentage) {
            // A filter of any other class falls through every branch and is left unchanged.
            if (filter instanceof GPUImageContrastFilter) {
                ((GPUImageContrastFilter) filter).setContrast(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageBrightnessFilter) {
                ((GPUImageBrightnessFilter) filter).setBrightness(range(percentage, -1.0f, 1.0f));
            } else if (filter instanceof GPUImageSharpenFilter) {
                ((GPUImageSharpenFilter) filter).setSharpness(range(percentage, -4.0f, 4.0f));
            } else if (filter instanceof GPUImageSaturationFilter) {
                ((GPUImageSaturationFilter) filter).setSaturation(range(percentage, 0.0f, 2.0f));
            } else if (filter instanceof GPUImageExposureFilter) {
                ((GPUImageExposureFilter) filter).setExposure(range(percentage, -10.0f, 10.0f));
            } else if (filter instanceof GPUImageWhiteBalanceFilter) {
                ((GPUImageWhiteBalanceFilter) filter).setTemperature(range(percentage, 2000.0f, 8000.0f));
            }
        }

        /**
         * The map is linear and unclamped: range(50, -1, 1) = 2 * 50 / 100 - 1 = 0, and 110 on
         * contrast gives 2.2, past the top.
         */
        private static float range(int percentage, float start, float end) {
            return (end - start) * percentage / 100.0f + start;
        }
    }
}
