package core.shared.android.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Prices as the partner events report them: two decimals, no symbol.
 */
public final class PriceFormatter {

    private PriceFormatter() {
    }

    public static String format(BigDecimal price) {
        return price == null ? "" : price.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
