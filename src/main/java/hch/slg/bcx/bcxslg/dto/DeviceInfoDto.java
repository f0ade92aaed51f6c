package hch.slg.bcx.bcxslg.dto;

/**
 * 폰 모델별 보정값: 게이트웨이로 인정할 RSSI 기준(dBm)과, 모델 표에서 찾았는지 여부.
 */
public class DeviceInfoDto {
    private int mDistance;
    private boolean mDetect;

    public void setDistance(int distance){ mDistance = distance; }
    public int getDistance(){ return mDistance; }

    public void setDetect(boolean detect){ mDetect = detect; }
    public boolean getDetect(){ return mDetect; }
}
