/*
 * Plain holder for four strings (score, debatename, rank and totalScore), each with a getter and
 * setter; because all four are strings, callers must parse them before any numeric use, and each
 * stays null until set.
 */
package com.galsario.android.mylib.entity.http;

public class UserScore {

    private String score;
    private String debatename;
    private String rank;
    private String totalScore;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public String getDebatename() {
        return debatename;
    }

    public void setDebatename(String debatename) {
        this.debatename = debatename;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(String totalScore) {
        this.totalScore = totalScore;
    }
}
