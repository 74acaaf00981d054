/*
 * Mutable holder of user preferences with defaults: sound on, boxQty 2, empty country, eyeFlag on,
 * and no Counter until one is set. Setters accept any value without checks. HyperCube's draw reads
 * eyeFlag from the settings that the application's preference helper returns, on every frame.
 */
package com.welranor.faces.datamodel;

public class Settings {
    private boolean soundFlag = true;
    private int boxQty = 2;
    private String country = "";
    private boolean eyeFlag = true;
    private Counter counter;

    public boolean isSoundFlag() {
        return soundFlag;
    }

    public void setSoundFlag(boolean soundFlag) {
        this.soundFlag = soundFlag;
    }

    public int getBoxQty() {
        return boxQty;
    }

    public void setBoxQty(int boxQty) {
        this.boxQty = boxQty;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isEyeFlag() {
        return eyeFlag;
    }

    public void setEyeFlag(boolean eyeFlag) {
        this.eyeFlag = eyeFlag;
    }

    public Counter getCounter() {
        return counter;
    }

    public void setCounter(Counter counter) {
        this.counter = counter;
    }
}
