package hch.slg.bcx.bcxslg.manager;

import android.os.Build;

import hch.slg.bcx.bcxslg.dto.DeviceSupportDto;

/**
 * 이 폰이 게이트웨이 결제와 영수증 수신을 지원하는지 알려줍니다.
 * 결제는 BLE(4.3, JELLY_BEAN_MR2) 이상, 영수증은 여러 Notify를 빠르게 받기 위해
 * UartCore가 연결 우선순위를 올릴 수 있는 5.0(LOLLIPOP) 이상에서 지원합니다.
 */
public class DeviceSupportManager {

    public DeviceSupportDto getDeiceSupportInfo() {
        DeviceSupportDto dto = new DeviceSupportDto();
        dto.setPaymentSupport(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
        dto.setReceiptSupport(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
        return dto;
    }
}
