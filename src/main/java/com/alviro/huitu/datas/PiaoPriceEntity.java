/*
 * Holds a list of PiaoPrice entries under info, which stays null until set_info is called.
 */
package com.alviro.huitu.datas;

import java.util.List;

public class PiaoPriceEntity {
    private List<PiaoPrice> info = null;

    public void set_info(List<PiaoPrice> info) {
        this.info = info;
    }

    public List<PiaoPrice> get_info() {
        return info;
    }

}
