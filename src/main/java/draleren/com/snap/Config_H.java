package draleren.com.snap;

interface Config_H {
    /**
     * Index i is the name of IPCAM_MODEL number i; index 0 stands for no model.
     */
    String[] STR_IPCAM_MODEL = {"-", "AMTK", "AUVISS", "GKB", "KCA", "SHANY"};
}
