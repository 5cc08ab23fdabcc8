/*
 * Read-only purchase info for the Ali engine: a device_id that Auth.getTicket copies into the
 * ticket, plus manufacturer, brand, model, product, hardware, board and device strings. No setters
 * exist, so values come only from deserialization or reflection.
 */
package com.renlavex.txtreader.tts.ali;

import java.io.Serializable;

public class ModelBuyInfo implements Serializable {
    private String device_id;
    private String manufacturer;
    private String brand;
    private String model;
    private String product;
    private String hardware;
    private String board;
    private String device;

    public String getDevice_id() {
        return device_id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getBrand() {
        return brand;
    }

    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public String getHardware() {
        return hardware;
    }

    public String getBoard() {
        return board;
    }

    public String getDevice() {
        return device;
    }
}
