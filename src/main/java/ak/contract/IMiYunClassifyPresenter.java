package ak.contract;

/** The AKey cloud's category list: the server calls behind its screen. */
public interface IMiYunClassifyPresenter {

    void queryMiyunClassify();

    void queryMiyunCapacity();

    /** Asks the server whether name is free (the answer goes to the view's name tip). */
    void checkNameValidity(String name);

    void createMiyunClassify(String name);

    void modifyMiyunClassify(String name, long directoryId);

    void deleteMiyunClassify(long directoryId);

    /** Ends the calls still running (the screen is closing). */
    void destory();
}
