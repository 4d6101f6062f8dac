/*
 * Extends ResponseResult with a comparison score, a liveness score, a verification status, a risk
 * level and an ID card image string. Each field is public and also has a plain getter and setter.
 */
package com.baidu.idl.face.example.model;

public class LivenessVsIdcardResult extends ResponseResult {

    public double score;
    public double faceliveness;
    /**
     * Status and risk level are raw ints, and this class gives them no meaning or range, so
     * callers interpret the codes.
     */
    public int verifyStatus;
    public int riskLevel;
    public String idcardImage;

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public double getFaceliveness() {
        return faceliveness;
    }

    public void setFaceliveness(double faceliveness) {
        this.faceliveness = faceliveness;
    }

    public int getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(int verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public int getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(int riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getIdcardImage() {
        return idcardImage;
    }

    public void setIdcardImage(String idcardImage) {
        this.idcardImage = idcardImage;
    }


}
