/*
 * Maps provider path names to the DataTypes enum, and maps each DataTypes value to a REST
 * processor. fromTableName accepts either an enum constant name or a contract table name.
 * createProcessor returns a new processor instance on every call.
 */
package com.cytatix.sdk;

final class IPV_CytaTixDataType {

    private final static String logTag = IPV_CytaTixDataType.class.getSimpleName();

    public static enum DataTypes {
        Config,
        Event,
        Account,
        Campaign,
        Category,
        FactualCategory,
        Locale,
        Device,
        SendInstance
    }

    private IPV_CytaTixDataType() {

    }

    /**
     * First tries the exact enum name, such as "Event". If that fails, it compares the path
     * against the contract's tableNames by index, so the index order here must match that array.
     * For example, "Event_table" fails valueOf and then matches index 1. Any other string,
     * including a differently cased one, throws IllegalArgumentException, and a null path makes
     * valueOf throw NullPointerException.
     */
    public static DataTypes fromTableName(String path) {
        //Config_table
        //Event_table
        //Account_table
        //etc...

        try {
            DataTypes type = DataTypes.valueOf(path);

            return type;
        } catch (IllegalArgumentException iae) {
            if (path.equals(IPV_CytaTixContract.tableNames[0])) {
                return DataTypes.Config;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[1])) {
                return DataTypes.Event;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[2])) {
                return DataTypes.Account;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[3])) {
                return DataTypes.Campaign;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[4])) {
                return DataTypes.Category;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[5])) {
                return DataTypes.FactualCategory;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[6])) {
                return DataTypes.Locale;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[7])) {
                return DataTypes.Device;
            }
            if (path.equals(IPV_CytaTixContract.tableNames[8])) {
                return DataTypes.SendInstance;
            }
            // The meta table at index 9 maps to the same SendInstance type as index 8.
            if (path.equals(IPV_CytaTixContract.tableNames[9])) {
                return DataTypes.SendInstance;
            }
        }
        throw new IllegalArgumentException("bad value sent to getDataType");
    }

    /**
     * Returns a new, stateless processor on each call. FactualCategory shares the Category
     * processor, and a null argument makes the switch throw NullPointerException.
     */
    public static ISVC_RestCallProcessor createProcessor(DataTypes dataType) {
        ISVC_RestCallProcessor processor;
        switch (dataType) {
            case Config:
                processor = new IPR_Config();
                break;
            case Event:
                processor = new IPR_Event();
                break;
            case Account:
                processor = new IPR_Account();
                break;
            case Campaign:
                processor = new IPR_Campaign();
                break;
            case Category:
                processor = new IPR_Category();
                break;
            case FactualCategory:
                processor = new IPR_Category();
                break;
            case Locale:
                processor = new IPR_Campaign();
                break;
            case Device:
                processor = new IPR_Device();
                break;
            case SendInstance:
                processor = new IPR_SendInstance();
                break;
            default:
                throw new IllegalArgumentException();
        }
        return processor;
    }
}
