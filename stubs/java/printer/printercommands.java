/*
 * Stand-in for the printer vendor's command templates (the vendor's SDK is not in the tree, and its
 * command bytes aren't either). Each buffer is zero-filled, as long as the places PrinterHelper
 * writes into it need; the packets go to no printer here. logoCmd leaves 4 KB for logo data.
 */
package printer;

public class printercommands {

    public static String InitSequence = "";

    public static class HeaderBuffers {
        public static byte[] dataHeader = new byte[12];
        public static byte[] commandHeader = new byte[12];
        public static byte[] textHeader = new byte[12];
        public static byte[] pairHeader = new byte[12];
    }

    public static class CommandBuffers {
        public static byte[] positionCmd = new byte[4];
        public static byte[] printWidthCmd = new byte[4];
        public static byte[] marginCmd = new byte[4];
        public static byte[] styleCmd = new byte[3];
        public static byte[] scaleCmd = new byte[3];
        public static byte[] boldCmd = new byte[3];
        public static byte[] underlineCmd = new byte[3];
        public static byte[] fontStyleCmd = new byte[3];
        public static byte[] invertCmd = new byte[3];
        public static byte[] rotateCmd = new byte[3];
        public static byte[] doubleCmd = new byte[3];
        public static byte[] formatCmd = new byte[3];
        public static byte[] heightCmd = new byte[3];
        public static byte[] reverseCmd = new byte[3];
        public static byte[] spacingCmd = new byte[3];
        public static byte[] barcodeWidthCmd = new byte[3];
        public static byte[] barcodeHeightCmd = new byte[3];
        public static byte[] fontSizeCmd = new byte[3];
        public static byte[] lineWidthCmd = new byte[3];
        public static byte[] alignCmd = new byte[3];
        public static byte[] textCmd = new byte[4];
        public static byte[] codeCmd = new byte[7];
        public static byte[] logoCmd = new byte[5 + 4096];
        public static byte[] selfTestCmd = new byte[3];
        public static byte[] initHeader = new byte[3];
        public static byte[] initFooter = new byte[3];
    }
}
