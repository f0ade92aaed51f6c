package hch.slg.bcx.bcxslg.dto;

import java.io.Serializable;

/**
 * 영수증 광고 문구(6F 항목): 종류와 본문.
 */
public class AdvertiseDto implements Serializable {
    String type;
    String textContent;

    public void setType(String type){ this.type = type; }

    public void setTextContent(String textContent){ this.textContent = textContent; }
    public String getTextContent() { return textContent; }
}
