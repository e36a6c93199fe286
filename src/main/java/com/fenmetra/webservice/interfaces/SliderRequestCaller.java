package com.fenmetra.webservice.interfaces;

/**
 * This Interface will be used to request slider data.
 */
public interface SliderRequestCaller {

    /**
     * @notice get Slider response.
     */
    void getSliderResponse(String sliderResponse);

    /**
     * @return String[] request keys.
     * @notice Array keys.
     */
    String[] getKeys();

    /**
     * @return Object[] request values.
     * @notice Array values.
     */
    Object[] getValues();
}
