/*
 * Carries one integer score, set once by the constructor and read through getScore.
 */
package com.mideren.mideren.bootstrap.core;

public class ScoreChangeEvent {
    int score;

    public ScoreChangeEvent(int s) {
        score = s;
    }

    public int getScore() { return score; }
}
