package com.welranor.faces.datamodel;

/**
 * Score of the last game and the best score.
 */
public class Counter {
    private int maxScore;
    private int yourScore;

    public int getMaxScore() {
        return maxScore;
    }

    public void setMaxScore(int maxScore) {
        this.maxScore = maxScore;
    }

    public int getYourScore() {
        return yourScore;
    }

    public void setYourScore(int yourScore) {
        this.yourScore = yourScore;
    }
}
