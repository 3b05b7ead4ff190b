package com.elnonor.model;

/**
 * The vote of a user on a talk: a score from 1 to 5 and a text, one of those offered for the
 * score, given for the user's CFP account. The texts offered for a score come in the same form,
 * without talk and voter.
 */
public class Vote {

    private String talkId;
    private int score;
    private String text;
    private String voter;

    public Vote() {
    }

    public String getTalkId() {
        return talkId;
    }

    public void setTalkId(String talkId) {
        this.talkId = talkId;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * @return the key of the CFP account the vote is given for
     */
    public String getVoter() {
        return voter;
    }

    public void setVoter(String voter) {
        this.voter = voter;
    }
}
