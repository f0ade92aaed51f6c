/*
 * Maps the phone's manufacturer and model string to an RSSI threshold and a flag telling whether
 * the model was found in a table, both returned in one DeviceInfoDto. getPhoneRssi chooses a
 * lookup by Build.MANUFACTURER. The samsung, LGE and PANTECH tables drop the last character of
 * Build.MODEL before matching, while other makers are matched on the full model. Each table tests
 * keys in order and the first key the model contains wins, so order decides among overlapping
 * keys. BeaconyxBleScanManager_os21.setDeviceAdjust uses the returned distance as its minimum RSSI
 * for accepting a scan result.
 */
package hch.slg.bcx.bcxslg.manager;

import android.os.Build;

import hch.slg.bcx.bcxslg.dto.DeviceInfoDto;

public class DeviceAdjManager {

    /**
     * One DTO per manager: each lookup overwrites it and returns the same instance, so a caller
     * holding an earlier result also sees later lookups.
     */
    private DeviceInfoDto mDto;
    /**
     * Matched against Build.MANUFACTURER ignoring case, so "samsung" and "SAMSUNG" take the same
     * route.
     */
    private String SAMSUNG = "samsung";
    private String LG = "LGE";
    private String PANTECH = "PANTECH";

    public DeviceAdjManager() {
        mDto = new DeviceInfoDto();
    }

    /**
     * Exactly one load method runs, and it sets both the threshold and the detect flag, except in
     * the Nexus 5 branch of loadLG, which can set neither.
     */
    public DeviceInfoDto getPhoneRssi() {

        String manufacturer = Build.MANUFACTURER;
        if (manufacturer.equalsIgnoreCase(SAMSUNG)) {
            loadSamsung();
        } else if (manufacturer.equalsIgnoreCase(LG)) {
            loadLG();
        } else if (manufacturer.equalsIgnoreCase(PANTECH)) {
            loadPantech();
        } else {
            loadDeviceName();
        }
        return mDto;
    }

    /**
     * Used for every maker without its own table. Matching is by substring on the full model
     * string, with no trimming.
     */
    private void loadDeviceName(){
        String model = Build.MODEL;
        // TG-L800 and TG-L900 share -86, the lowest threshold in any table, so these models accept
        // the weakest signals.
        if (model.contains("TG-L800")) {
            mDto.setDistance(-86);
            mDto.setDetect(true);
        }else if(model.contains("TG-L900")){
            mDto.setDistance(-86);
            mDto.setDetect(true);
        } else if (model.contains("Pixel")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (model.contains("Pixel XL")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (model.contains("Nexus 6P")) {
            mDto.setDistance(-84);
            mDto.setDetect(true);
        } else if (model.contains("H1512")) {
            mDto.setDistance(-84);
            mDto.setDetect(true);
        } else if (model.contains("D5833")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("D6653")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (model.contains("F3216")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("E6653")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("Lenovo P1c58")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (model.contains("Lenovo PB2-690M")) {
            mDto.setDistance(-78);
            mDto.setDetect(true);
        } else if (model.contains("MI 5")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (model.contains("MI 5S")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (model.contains("Redmi Note 3")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("MI MAX")) {
            mDto.setDistance(-68);
            mDto.setDetect(true);
        } else if (model.contains("CAM-L32")) {
            mDto.setDistance(-73);
            mDto.setDetect(true);
        } else if (model.contains("HUAWEI NXT-L29")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("HW-SCL-L32")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("HUAWEI VNS-L62")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("ALE-L21")) {
            mDto.setDistance(-66);
            mDto.setDetect(true);
        } else if (model.contains("EVA-L09")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        }else if (model.contains("STV100-3")) {
            mDto.setDistance(-81);
            mDto.setDetect(true);
        } else if (model.contains("OPPO R9m")) {
            mDto.setDistance(-80);
            mDto.setDetect(true);
        } else if (model.contains("vivo V3")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (model.contains("MX4")) {
            mDto.setDistance(-79);
            mDto.setDetect(true);
        } else if (model.contains("Dazen Note 3")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("Coolpad Note 3")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("Coolpad Dazen Note 3")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (model.contains("AM-H200")) {
            mDto.setDistance(-71);
            mDto.setDetect(true);
        } else if (model.contains("T-1000")) {
            mDto.setDistance(-64);
            mDto.setDetect(true);
        } else {
            mDto.setDistance(-74);
            mDto.setDetect(false);
        }
    }

    /**
     * Pantech lookup on the trimmed model; unlike the other tables, its fallback is -70 rather
     * than -74.
     */
    private void loadPantech() {
        String model = Build.MODEL;
        // Drops the final character of the model before matching, so IM-A860 followed by one
        // trailing letter becomes IM-A860 and matches. An empty model makes substring throw
        // StringIndexOutOfBoundsException.
        String ver = model.substring(0, model.length() - 1);
        if (ver.contains("IM-A860")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (ver.contains("IM-100")) {
            mDto.setDistance(-67);
            mDto.setDetect(true);
        } else if (ver.contains("IM-A910")) {
            mDto.setDistance(-67);
            mDto.setDetect(true);
        } else {
            mDto.setDistance(-70);
            mDto.setDetect(false);
        }
    }

    /**
     * LG lookup on the trimmed model, falling back to -74 with detect false.
     */
    private void loadLG() {
        String model = Build.MODEL;
        String ver = model.substring(0, model.length() - 1);
        if (ver.contains("LG-F240")) {
            mDto.setDistance(-80);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F400")) {
            mDto.setDistance(-69);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F460")) {
            mDto.setDistance(-81);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F500")) {
            mDto.setDistance(-66);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F510")) {
            mDto.setDistance(-68);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F540")) {
            mDto.setDistance(-78);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F600")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F620")) {
            mDto.setDistance(-73);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F650")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F690")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F700")) {
            mDto.setDistance(-73);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F720")) {
            mDto.setDistance(-78);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F800")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (ver.contains("LG-F820")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (ver.contains("LG-G670")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (ver.contains("LGM-G600")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("Nexus 5")) {
            if(ver.equalsIgnoreCase("Nexus 5")){
                mDto.setDistance(-74);
                mDto.setDetect(true);
            }else if(ver.equalsIgnoreCase("Nexus 5X")){
                mDto.setDistance(-62);
                mDto.setDetect(true);
            }
        } else if (ver.contains("LG-D82")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("LG-H79")) {
            mDto.setDistance(-62);
            mDto.setDetect(true);
        } else if (ver.equalsIgnoreCase("LGM-K121")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("LGM-K120")) {
            mDto.setDistance(-65);
            mDto.setDetect(true);
        } else if (ver.contains("LGM-V300")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("LGM-X600")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else {
            mDto.setDistance(-74);
            mDto.setDetect(false);
        }
    }

    /**
     * Samsung lookup keyed by model prefixes, falling back to -74 with detect false.
     */
    private void loadSamsung() {

        String model = Build.MODEL;
        // Same trimming as loadPantech: the last character is removed before matching, which
        // assumes a non-empty model.
        String ver = model.substring(0, model.length() - 1);
        if (ver.contains("SHV-E300")) {
            mDto.setDistance(-69);
            mDto.setDetect(true);
        } else if (ver.contains("SHV-E330")) {
            mDto.setDistance(-68);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G900")) {
            mDto.setDistance(-78);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G906")) {
            mDto.setDistance(-68);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G920")) {
            mDto.setDistance(-71);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G925")) {
            mDto.setDistance(-69);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G928")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G930")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G935")) {
            mDto.setDistance(-81);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G950")) {
            mDto.setDistance(-81);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G955")) {
            mDto.setDistance(-83);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N750")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N900")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N910")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N915")) {
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N916")) {
            mDto.setDistance(-78);
            mDto.setDetect(true);
        }else if(ver.contains("SM-N920")){
            mDto.setDistance(-75);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A310N")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A500")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A510")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A520")) {
            // -58 is the highest threshold in any table, so this model reports a device only on
            // the strongest signal.
            mDto.setDistance(-58);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A700")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A710")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A800")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-A810")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-J320N")) {
            mDto.setDistance(-70);
            mDto.setDetect(true);
        } else if (ver.contains("SM-J500N")) {
            mDto.setDistance(-69);
            mDto.setDetect(true);
        } else if (ver.contains("SM-J510")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("SM-J700")) {
            mDto.setDistance(-69);
            mDto.setDetect(true);
        } else if (ver.contains("SM-J710")) {
            mDto.setDistance(-68);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G600")) {
            mDto.setDistance(-72);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G610")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-G850")) {
            mDto.setDistance(-76);
            mDto.setDetect(true);
        } else if (ver.contains("SM-N950")) {
            mDto.setDistance(-74);
            mDto.setDetect(true);
        } else {
            mDto.setDistance(-74);
            mDto.setDetect(false);
        }
    }

}
