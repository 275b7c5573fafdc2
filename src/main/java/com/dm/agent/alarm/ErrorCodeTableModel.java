/*
 * Supplies a fixed, read-only, two-column Swing table of negative error numbers and their
 * descriptions from a resource bundle. Each instance keeps a reference to the bundle from
 * Constant.res. A field initializer then builds every row, pairing a number with the bundle key
 * that carries that number: for example, -2 pairs with errorCode.text.EC-2. A JTable reads the
 * rows through getRowCount, getColumnCount, getColumnName and getValueAt, which index straight
 * into that array, and the column headers also come from the bundle. No cell is editable and no
 * method here changes the rows after construction, while main opens an ErrorCode window for a
 * manual look.
 */
package com.dm.agent.alarm;

import com.dm.jmanager.Constant;

import java.util.ResourceBundle;

import javax.swing.table.AbstractTableModel;

/**
 * <p>Title: A TableModel defines contents of error code table.</p>
 *
 * <p>Description: Each row pairs an error number with its description,
 * read from the resource bundle.</p>
 */
class ErrorCodeTableModel extends AbstractTableModel {
    /**
     * Java runs instance field initializers in textual order, so this field must stay above data.
     * The data initializer calls bundle.getString on every row, so moving this declaration below
     * it would leave bundle null there and make construction fail with a NullPointerException. The
     * reference is copied once per instance, so if Constant.res is later pointed at another
     * bundle, an existing model keeps the old one for both rows and headers.
     */
    private ResourceBundle bundle = Constant.res;
    /**
     * The body is empty because the rows are built by field initializers, which run after the
     * implicit super() call and before this body. Any exception from a bundle lookup in the data
     * initializer therefore propagates out of the constructor, and no model object is produced.
     */
    public ErrorCodeTableModel() {
    }
    /**
     * Each inner array is one row, with an Integer code in column 0 and a String description in
     * column 1. Rows keep the order written here, which is not strictly numeric: row 0 is -2, row
     * 1 is -1, row 2 is -10, and -1029 comes after -1128. ResourceBundle.getString throws
     * MissingResourceException for an absent key and ClassCastException for a non-String value. So
     * a single bad entry stops the whole model from being built. Adding a code means adding a row
     * here and a matching key in the bundle. The field is package-private and non-final, and this
     * class never fires change events if it is altered.
     */
    Object[][] data = {
        {
            new Integer(
        -2), bundle.getString("errorCode.text.EC-2")}
        , {new Integer(-1),

            bundle.getString("errorCode.text.EC-1")}
        , {new Integer(-10),

            bundle.getString("errorCode.text.EC-10")}
        , {new Integer(-20),

            bundle.getString("errorCode.text.EC-20")}
        , {new Integer(-100),

            bundle.getString("errorCode.text.EC-100")}
        , {new Integer(-510), bundle.getString("errorCode.text.EC-510")}
        , {new Integer(-511), bundle.getString("errorCode.text.EC-511")}
        , {new Integer(-512), bundle.getString("errorCode.text.EC-512")}
        , {new Integer(-2200),

            bundle.getString("errorCode.text.EC-2200")}
        , {new Integer(-2203),

            bundle.getString("errorCode.text.EC-2203")}
        , {new Integer(-2204),

            bundle.getString("errorCode.text.EC-2204")}
        , {new Integer(-2205),

            bundle.getString("errorCode.text.EC-2205")}
        , {new Integer(-2206),

            bundle.getString("errorCode.text.EC-2206")}
        , {new Integer(-2208),

            bundle.getString("errorCode.text.EC-2208")}
        , {new Integer(-2209),

            bundle.getString("errorCode.text.EC-2209")}
        , {new Integer(-2210),

            bundle.getString("errorCode.text.EC-2210")}
        , {new Integer(-2211),

            bundle.getString("errorCode.text.EC-2211")}
        , {new Integer(-2212),

            bundle.getString("errorCode.text.EC-2212")}
        , {new Integer(-2213),

            bundle.getString("errorCode.text.EC-2213")}
        , {new Integer(-2214),

            bundle.getString("errorCode.text.EC-2214")}
        , {new Integer(-2310),

            bundle.getString("errorCode.text.EC-2310")}
        , {new Integer(-2311),

            bundle.getString("errorCode.text.EC-2311")}
        , {new Integer(-999), bundle.getString("errorCode.text.EC-999")}
        , {new Integer(-1000),

            bundle.getString("errorCode.text.EC-1000")}
        , {new Integer(-1010),

            bundle.getString("errorCode.text.EC-1010")}
        , {new Integer(-1011),

            bundle.getString("errorCode.text.EC-1011")}
        , {new Integer(-1012),

            bundle.getString("errorCode.text.EC-1012")}
        , {new Integer(-1013),

            bundle.getString("errorCode.text.EC-1013")}
        , {new Integer(-1014),

            bundle.getString("errorCode.text.EC-1014")}
        , {new Integer(-1015),

            bundle.getString("errorCode.text.EC-1015")}
        , {new Integer(-1016),

            bundle.getString("errorCode.text.EC-1016")}
        , {new Integer(-1017),

            bundle.getString("errorCode.text.EC-1017")}
        , {new Integer(-1018),

            bundle.getString("errorCode.text.EC-1018")}
        , {new Integer(-1019),

            bundle.getString("errorCode.text.EC-1019")}
        , {new Integer(-1020),

            bundle.getString("errorCode.text.EC-1020")}
        , {new Integer(-1021),

            bundle.getString("errorCode.text.EC-1021")}
        , {new Integer(-1022),

            bundle.getString("errorCode.text.EC-1022")}
        , {new Integer(-1023),

            bundle.getString("errorCode.text.EC-1023")}
        , {new Integer(-1024),

            bundle.getString("errorCode.text.EC-1024")}
        , {new Integer(-1025),

            bundle.getString("errorCode.text.EC-1025")}
        , {new Integer(-1027),

            bundle.getString("errorCode.text.EC-1027")}
        , {new Integer(-1028),

            bundle.getString("errorCode.text.EC-1028")}
        , {new Integer(-1030),

            bundle.getString("errorCode.text.EC-1030")}
        , {new Integer(-1031),

            bundle.getString("errorCode.text.EC-1031")}
        , {new Integer(-1032),

            bundle.getString("errorCode.text.EC-1032")}
        , {new Integer(-1033),

            bundle.getString("errorCode.text.EC-1033")}
        , {new Integer(-1034),

            bundle.getString("errorCode.text.EC-1034")}
        , {new Integer(-1035),

            bundle.getString("errorCode.text.EC-1035")}
        , {new Integer(-1036),

            bundle.getString("errorCode.text.EC-1036")}
        , {new Integer(-1037),

            bundle.getString("errorCode.text.EC-1037")}
        , {new Integer(-1038),

            bundle.getString("errorCode.text.EC-1038")}
        , {new Integer(-1039),

            bundle.getString("errorCode.text.EC-1039")}
        , {new Integer(-1040),

            bundle.getString("errorCode.text.EC-1040")}
        , {new Integer(-1041),

            bundle.getString("errorCode.text.EC-1041")}
        , {new Integer(-1042),

            bundle.getString("errorCode.text.EC-1042")}
        , {new Integer(-1043),

            bundle.getString("errorCode.text.EC-1043")}
        , {new Integer(-1044),

            bundle.getString("errorCode.text.EC-1044")}
        , {new Integer(-1045),

            bundle.getString("errorCode.text.EC-1045")}
        , {new Integer(-1046),

            bundle.getString("errorCode.text.EC-1046")}
        , {new Integer(-1047),

            bundle.getString("errorCode.text.EC-1047")}
        , {new Integer(-1049),

            bundle.getString("errorCode.text.EC-1049")}
        , {new Integer(-1050),

            bundle.getString("errorCode.text.EC-1050")}
        , {new Integer(-1051),

            bundle.getString("errorCode.text.EC-1051")}
        , {new Integer(-1052),

            bundle.getString("errorCode.text.EC-1052")}
        , {new Integer(-1053),

            bundle.getString("errorCode.text.EC-1053")}
        , {new Integer(-1054),

            bundle.getString("errorCode.text.EC-1054")}
        , {new Integer(-1055),

            bundle.getString("errorCode.text.EC-1055")}
        , {new Integer(-1056),

            bundle.getString("errorCode.text.EC-1056")}
        , {new Integer(-1057),

            bundle.getString("errorCode.text.EC-1057")}
        , {new Integer(-1058),

            bundle.getString("errorCode.text.EC-1058")}
        , {new Integer(-1059),

            bundle.getString("errorCode.text.EC-1059")}
        , {new Integer(-1060),

            bundle.getString("errorCode.text.EC-1060")}
        , {new Integer(-1061),

            bundle.getString("errorCode.text.EC-1061")}
        , {new Integer(-1063),

            bundle.getString("errorCode.text.EC-1063")}
        , {new Integer(-1064),

            bundle.getString("errorCode.text.EC-1064")}
        , {new Integer(-1065),

            bundle.getString("errorCode.text.EC-1065")}
        , {new Integer(-1066),

            bundle.getString("errorCode.text.EC-1066")}
        , {new Integer(-1067),

            bundle.getString("errorCode.text.EC-1067")}
        , {new Integer(-1068),

            bundle.getString("errorCode.text.EC-1068")}
        , {new Integer(-1071),

            bundle.getString("errorCode.text.EC-1071")}
        , {new Integer(-1072),

            bundle.getString("errorCode.text.EC-1072")}
        , {new Integer(-1073),

            bundle.getString("errorCode.text.EC-1073")}
        , {new Integer(-1074),

            bundle.getString("errorCode.text.EC-1074")}
        , {new Integer(-1075),

            bundle.getString("errorCode.text.EC-1075")}
        , {new Integer(-1076),

            bundle.getString("errorCode.text.EC-1076")}
        , {new Integer(-1077),

            bundle.getString("errorCode.text.EC-1077")}
        , {new Integer(-1079),

            bundle.getString("errorCode.text.EC-1079")}
        , {new Integer(-1080),

            bundle.getString("errorCode.text.EC-1080")}
        , {new Integer(-1081),

            bundle.getString("errorCode.text.EC-1081")}
        , {new Integer(-1083),

            bundle.getString("errorCode.text.EC-1083")}
        , {new Integer(-1084),

            bundle.getString("errorCode.text.EC-1084")}
        , {new Integer(-1085),

            bundle.getString("errorCode.text.EC-1085")}
        , {new Integer(-1086),

            bundle.getString("errorCode.text.EC-1086")}
        , {new Integer(-1087),

            bundle.getString("errorCode.text.EC-1087")}
        , {new Integer(-1088),

            bundle.getString("errorCode.text.EC-1088")}
        , {new Integer(-1089),

            bundle.getString("errorCode.text.EC-1089")}
        , {new Integer(-1090),

            bundle.getString("errorCode.text.EC-1090")}
        , {new Integer(-1091),

            bundle.getString("errorCode.text.EC-1091")}
        , {new Integer(-1092),

            bundle.getString("errorCode.text.EC-1092")}
        , {new Integer(-1093),

            bundle.getString("errorCode.text.EC-1093")}
        , {new Integer(-1094),

            bundle.getString("errorCode.text.EC-1094")}
        , {new Integer(-1095),

            bundle.getString("errorCode.text.EC-1095")}
        , {new Integer(-1096),

            bundle.getString("errorCode.text.EC-1096")}
        , {new Integer(-1097),

            bundle.getString("errorCode.text.EC-1097")}
        , {new Integer(-1098),

            bundle.getString("errorCode.text.EC-1098")}
        , {new Integer(-1101),

            bundle.getString("errorCode.text.EC-1101")}
        , {new Integer(-1102),

            bundle.getString("errorCode.text.EC-1102")}
        , {new Integer(-1103),

            bundle.getString("errorCode.text.EC-1103")}
        , {new Integer(-1104),

            bundle.getString("errorCode.text.EC-1104")}
        , {new Integer(-1105),

            bundle.getString("errorCode.text.EC-1105")}
        , {new Integer(-1106),

            bundle.getString("errorCode.text.EC-1106")}
        , {new Integer(-1107),

            bundle.getString("errorCode.text.EC-1107")}
        , {new Integer(-1108),

            bundle.getString("errorCode.text.EC-1108")}
        , {new Integer(-1109),

            bundle.getString("errorCode.text.EC-1109")}
        , {new Integer(-1110),

            bundle.getString("errorCode.text.EC-1110")}
        , {new Integer(-1111),

            bundle.getString("errorCode.text.EC-1111")}
        , {new Integer(-1112),

            bundle.getString("errorCode.text.EC-1112")}
        , {new Integer(-1113),

            bundle.getString("errorCode.text.EC-1113")}
        , {new Integer(-1114),

            bundle.getString("errorCode.text.EC-1114")}
        , {new Integer(-1115),

            bundle.getString("errorCode.text.EC-1115")}
        , {new Integer(-1116),

            bundle.getString("errorCode.text.EC-1116")}
        , {new Integer(-1117),

            bundle.getString("errorCode.text.EC-1117")}
        , {new Integer(-1118),

            bundle.getString("errorCode.text.EC-1118")}
        , {new Integer(-1119),

            bundle.getString("errorCode.text.EC-1119")}
        , {new Integer(-1120),

            bundle.getString("errorCode.text.EC-1120")}
        , {new Integer(-1121),

            bundle.getString("errorCode.text.EC-1121")}
        , {new Integer(-1122),

            bundle.getString("errorCode.text.EC-1122")}
        , {new Integer(-1123),

            bundle.getString("errorCode.text.EC-1123")}
        , {new Integer(-1124),

            bundle.getString("errorCode.text.EC-1124")}
        , {new Integer(-1126),

            bundle.getString("errorCode.text.EC-1126")}
        , {new Integer(-1127),

            bundle.getString("errorCode.text.EC-1127")}
        , {new Integer(-1128),

            bundle.getString("errorCode.text.EC-1128")}
        , {new Integer(-1029),

            bundle.getString("errorCode.text.EC-1029")}
        , {new Integer(-1130),

            bundle.getString("errorCode.text.EC-1130")}
        , {new Integer(-1131),

            bundle.getString("errorCode.text.EC-1131")}
        , {new Integer(-1132),

            bundle.getString("errorCode.text.EC-1132")}
        , {new Integer(-1133),

            bundle.getString("errorCode.text.EC-1133")}
        , {new Integer(-1135),

            bundle.getString("errorCode.text.EC-1135")}
        , {new Integer(-1136),

            bundle.getString("errorCode.text.EC-1136")}
        , {new Integer(-1137),

            bundle.getString("errorCode.text.EC-1137")}
        , {new Integer(-1138),

            bundle.getString("errorCode.text.EC-1138")}
        , {new Integer(-1139),

            bundle.getString("errorCode.text.EC-1139")}
        , {new Integer(-1140),

            bundle.getString("errorCode.text.EC-1140")}
        , {new Integer(-1141),

            bundle.getString("errorCode.text.EC-1141")}
        , {new Integer(-1142),

            bundle.getString("errorCode.text.EC-1142")}
        , {new Integer(-1152),

            bundle.getString("errorCode.text.EC-1152")}
        , {new Integer(-1153),

            bundle.getString("errorCode.text.EC-1153")}
        , {new Integer(-1154),

            bundle.getString("errorCode.text.EC-1154")}
        , {new Integer(-1155),

            bundle.getString("errorCode.text.EC-1155")}
        , {new Integer(-1156),

            bundle.getString("errorCode.text.EC-1156")}
        , {new Integer(-1157),

            bundle.getString("errorCode.text.EC-1157")}
        , {new Integer(-1158),

            bundle.getString("errorCode.text.EC-1158")}
        , {new Integer(-1159),

            bundle.getString("errorCode.text.EC-1159")}
        , {new Integer(-1160),

            bundle.getString("errorCode.text.EC-1160")}
        , {new Integer(-1161),

            bundle.getString("errorCode.text.EC-1161")}
        , {new Integer(-1162),

            bundle.getString("errorCode.text.EC-1162")}
        , {new Integer(-1163),

            bundle.getString("errorCode.text.EC-1163")}
        , {new Integer(-1164),

            bundle.getString("errorCode.text.EC-1164")}
        , {new Integer(-1165),

            bundle.getString("errorCode.text.EC-1165")}
        , {new Integer(-1166),

            bundle.getString("errorCode.text.EC-1166")}
        , {new Integer(-1167),

            bundle.getString("errorCode.text.EC-1167")}
        , {new Integer(-1168),

            bundle.getString("errorCode.text.EC-1168")}
        , {new Integer(-1169),

            bundle.getString("errorCode.text.EC-1169")}
        , {new Integer(-1170),

            bundle.getString("errorCode.text.EC-1170")}
        , {new Integer(-1171),

            bundle.getString("errorCode.text.EC-1171")}
        , {new Integer(-1172),

            bundle.getString("errorCode.text.EC-1172")}
        , {new Integer(-1173),

            bundle.getString("errorCode.text.EC-1173")}
        , {new Integer(-1174),

            bundle.getString("errorCode.text.EC-1174")}
        , {new Integer(-1503),

            bundle.getString("errorCode.text.EC-1503")}
        , {new Integer(-3000), bundle.getString("errorCode.text.EC-3000")}
        , {new Integer(-3001), bundle.getString("errorCode.text.EC-3001")}
        , {new Integer(-3002), bundle.getString("errorCode.text.EC-3002")}
        , {new Integer(-3010), bundle.getString("errorCode.text.EC-3010")}
        , {new Integer(-3011), bundle.getString("errorCode.text.EC-3011")}
        , {new Integer(-3012), bundle.getString("errorCode.text.EC-3012")}
        , {new Integer(-3013), bundle.getString("errorCode.text.EC-3013")}
        , {new Integer(-3014), bundle.getString("errorCode.text.EC-3014")}
        , {new Integer(-3015), bundle.getString("errorCode.text.EC-3015")}
        , {new Integer(-3016), bundle.getString("errorCode.text.EC-3016")}
        , {new Integer(-3017), bundle.getString("errorCode.text.EC-3017")}
        , {new Integer(-3018), bundle.getString("errorCode.text.EC-3018")}
        , {new Integer(-3019), bundle.getString("errorCode.text.EC-3019")}
        , {new Integer(-3020), bundle.getString("errorCode.text.EC-3020")}
        , {new Integer(-3021), bundle.getString("errorCode.text.EC-3021")}
        , {new Integer(-3022), bundle.getString("errorCode.text.EC-3022")}
        , {new Integer(-3023), bundle.getString("errorCode.text.EC-3023")}
        , {new Integer(-3024), bundle.getString("errorCode.text.EC-3024")}
        , {new Integer(-3025), bundle.getString("errorCode.text.EC-3025")}
        , {new Integer(-3026), bundle.getString("errorCode.text.EC-3026")}
        , {new Integer(-3027), bundle.getString("errorCode.text.EC-3027")}
        , {new Integer(-3028), bundle.getString("errorCode.text.EC-3028")}
        , {new Integer(-3029), bundle.getString("errorCode.text.EC-3029")}
        , {new Integer(-3030), bundle.getString("errorCode.text.EC-3030")}
        , {new Integer(-3040), bundle.getString("errorCode.text.EC-3040")}
        , {new Integer(-3041), bundle.getString("errorCode.text.EC-3041")}
        , {new Integer(-3042), bundle.getString("errorCode.text.EC-3042")}
        , {new Integer(-3043), bundle.getString("errorCode.text.EC-3043")}
        , {new Integer(-3044), bundle.getString("errorCode.text.EC-3044")}
        , {new Integer(-3045), bundle.getString("errorCode.text.EC-3045")}
        , {new Integer(-3046), bundle.getString("errorCode.text.EC-3046")}
        , {new Integer(-3047), bundle.getString("errorCode.text.EC-3047")}
        , {new Integer(-3050), bundle.getString("errorCode.text.EC-3050")}
        , {new Integer(-3051), bundle.getString("errorCode.text.EC-3051")}
        , {new Integer(-3052), bundle.getString("errorCode.text.EC-3052")}
        , {new Integer(-3053), bundle.getString("errorCode.text.EC-3053")}
        , {new Integer(-3054), bundle.getString("errorCode.text.EC-3054")}
        , {new Integer(-3055), bundle.getString("errorCode.text.EC-3055")}
        , {new Integer(-3056), bundle.getString("errorCode.text.EC-3056")}
        , {new Integer(-3057), bundle.getString("errorCode.text.EC-3057")}
        , {new Integer(-3500), bundle.getString("errorCode.text.EC-3500")}
        , {new Integer(-5000), bundle.getString("errorCode.text.EC-5000")}
        , {new Integer(-5001), bundle.getString("errorCode.text.EC-5001")}
        , {new Integer(-5002), bundle.getString("errorCode.text.EC-5002")}
        , {new Integer(-5003), bundle.getString("errorCode.text.EC-5003")}
        , {new Integer(-5004), bundle.getString("errorCode.text.EC-5004")}
        , {new Integer(-5005), bundle.getString("errorCode.text.EC-5005")}
        , {new Integer(-5006), bundle.getString("errorCode.text.EC-5006")}
        , {new Integer(-5007), bundle.getString("errorCode.text.EC-5007")}
        , {new Integer(-6001), bundle.getString("errorCode.text.EC-6001")}
        , {new Integer(-6002), bundle.getString("errorCode.text.EC-6002")}
        , {new Integer(-6061), bundle.getString("errorCode.text.EC-6061")}
        , {new Integer(-6003), bundle.getString("errorCode.text.EC-6003")}
        , {new Integer(-6004), bundle.getString("errorCode.text.EC-6004")}
        , {new Integer(-6005), bundle.getString("errorCode.text.EC-6005")}
        , {new Integer(-6006), bundle.getString("errorCode.text.EC-6006")}
        , {new Integer(-6007), bundle.getString("errorCode.text.EC-6007")}
        , {new Integer(-6008), bundle.getString("errorCode.text.EC-6008")}
        , {new Integer(-6009), bundle.getString("errorCode.text.EC-6009")}
        , {new Integer(-6010), bundle.getString("errorCode.text.EC-6010")}
        , {new Integer(-6011), bundle.getString("errorCode.text.EC-6011")}
        , {new Integer(-6012), bundle.getString("errorCode.text.EC-6012")}
        , {new Integer(-6013), bundle.getString("errorCode.text.EC-6013")}
        , {new Integer(-6014), bundle.getString("errorCode.text.EC-6014")}
        , {new Integer(-6015), bundle.getString("errorCode.text.EC-6015")}
        , {new Integer(-6016), bundle.getString("errorCode.text.EC-6016")}
        , {new Integer(-6017), bundle.getString("errorCode.text.EC-6017")}
        , {new Integer(-6018), bundle.getString("errorCode.text.EC-6018")}
        , {new Integer(-6019), bundle.getString("errorCode.text.EC-6019")}
        , {new Integer(-6020), bundle.getString("errorCode.text.EC-6020")}
        , {new Integer(-6021), bundle.getString("errorCode.text.EC-6021")}
        , {new Integer(-6022), bundle.getString("errorCode.text.EC-6022")}
        , {new Integer(-6023), bundle.getString("errorCode.text.EC-6023")}
        , {new Integer(-6024), bundle.getString("errorCode.text.EC-6024")}
        , {new Integer(-6025), bundle.getString("errorCode.text.EC-6025")}
        , {new Integer(-6026), bundle.getString("errorCode.text.EC-6026")}
        , {new Integer(-6027), bundle.getString("errorCode.text.EC-6027")}
        , {new Integer(-6028), bundle.getString("errorCode.text.EC-6028")}
        , {new Integer(-6029), bundle.getString("errorCode.text.EC-6029")}
        , {new Integer(-6030), bundle.getString("errorCode.text.EC-6030")}
        , {new Integer(-6031), bundle.getString("errorCode.text.EC-6031")}
        , {new Integer(-6032), bundle.getString("errorCode.text.EC-6032")}
        , {new Integer(-6033), bundle.getString("errorCode.text.EC-6033")}
        , {new Integer(-6034), bundle.getString("errorCode.text.EC-6034")}
        , {new Integer(-6035), bundle.getString("errorCode.text.EC-6035")}
        , {new Integer(-6036), bundle.getString("errorCode.text.EC-6036")}
        , {new Integer(-6037), bundle.getString("errorCode.text.EC-6037")}
        , {new Integer(-6038), bundle.getString("errorCode.text.EC-6038")}
        , {new Integer(-6039), bundle.getString("errorCode.text.EC-6039")}
        , {new Integer(-6040), bundle.getString("errorCode.text.EC-6040")}
        , {new Integer(-6041), bundle.getString("errorCode.text.EC-6041")}
        , {new Integer(-6042), bundle.getString("errorCode.text.EC-6042")}
        , {new Integer(-6062), bundle.getString("errorCode.text.EC-6062")}
        , {new Integer(-6043), bundle.getString("errorCode.text.EC-6043")}
        , {new Integer(-6044), bundle.getString("errorCode.text.EC-6044")}
        , {new Integer(-6045), bundle.getString("errorCode.text.EC-6045")}
        , {new Integer(-6046), bundle.getString("errorCode.text.EC-6046")}
        , {new Integer(-6047), bundle.getString("errorCode.text.EC-6047")}
        , {new Integer(-6048), bundle.getString("errorCode.text.EC-6048")}
        , {new Integer(-6049), bundle.getString("errorCode.text.EC-6049")}
        , {new Integer(-6050), bundle.getString("errorCode.text.EC-6050")}
        , {new Integer(-6051), bundle.getString("errorCode.text.EC-6051")}
        , {new Integer(-6052), bundle.getString("errorCode.text.EC-6052")}
        , {new Integer(-6053), bundle.getString("errorCode.text.EC-6053")}
        , {new Integer(-6054), bundle.getString("errorCode.text.EC-6054")}
        , {new Integer(-6055), bundle.getString("errorCode.text.EC-6055")}
        , {new Integer(-6056), bundle.getString("errorCode.text.EC-6056")}
        , {new Integer(-6057), bundle.getString("errorCode.text.EC-6057")}
        , {new Integer(-6058), bundle.getString("errorCode.text.EC-6058")}
        , {new Integer(-6059), bundle.getString("errorCode.text.EC-6059")}
        , {new Integer(-6060), bundle.getString("errorCode.text.EC-6060")}

    };
    /**
     * The row count comes from the array length and is read on every call, so it always matches
     * whatever array the data field holds at that moment. With the rows above, a JTable shows one
     * line per inner array, in the order they are written.
     */
    public int getRowCount() {
        // For an empty data array this returns 0 and the table shows only its headers. The column
        // count stays 2 regardless.
        return data.length;
    }

    /**
     * Returns the header text for a column, looked up in the bundle on every call rather than
     * cached. A JTableHeader asks for each column when the table's columns are created from this
     * model.
     */
    public String getColumnName(int column) {
        // Column 0 is the number column, matching the Integer placed first in each row.
        if (column == 0) {
            // The header key is read from the same bundle as the rows. A missing key throws
            // MissingResourceException here, when the header is requested, not during
            // construction.
            return bundle.getString("message.ErrorNumber.text");
        }
        else if (column == 1) {
            // Column 1 is the description column, matching the String placed second in each row.
            return bundle.getString("message.ErrorDes.text");
        }
        else {
            // Any other index yields no name. Since getColumnCount reports 2, a JTable built on
            // this model only asks for columns 0 and 1.
            return null;
        }
    }

    /**
     * The column count is fixed to match the two-element rows. If a third element were added to
     * each row, it would stay invisible until this value and getColumnName were both changed.
     */
    public int getColumnCount() {
        // A larger value would make a JTable call getValueAt with column 2 and fail on the
        // two-element rows, so this value must not exceed the row width.
        return 2;
    }

    /**
     * Returns the cell by direct array indexing, with no bounds check. Row values run from 0 to
     * data.length - 1 and column values from 0 to 1. For example, getValueAt(0, 0) returns the
     * Integer -2 and getValueAt(0, 1) returns the text stored under errorCode.text.EC-2. The class
     * does not override getColumnClass, so AbstractTableModel reports Object.class for both
     * columns, and JTable shows the Integer through its toString with the default object renderer.
     */
    public Object getValueAt(int row, int column) {
        // An out-of-range row or column throws ArrayIndexOutOfBoundsException from the array
        // access. The caller must stay within getRowCount() and getColumnCount().
        return data[row][column];
    }
    /**
     * Always returning false means a JTable never starts a cell editor and so never calls
     * setValueAt. The inherited setValueAt from AbstractTableModel does nothing in any case, so
     * the rows cannot change through the table.
     */
    public boolean isCellEditable(int row, int col) {return false;}

   // shows the error code window for a quick manual check
   static public void main(String [] args){
        // Builds the window directly from main, without passing it any model or arguments.
        ErrorCode err = new ErrorCode();
        // pack sizes the window to its components' preferred sizes. It runs before setVisible so
        // that the window first appears at that size rather than at a default size.
        err.pack();
        // Making the window visible starts the AWT event thread. That thread keeps the JVM running
        // after main returns, for as long as the window stays displayable.
        err.setVisible(true);
    }
}
