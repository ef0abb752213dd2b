package ak.presenter

/**
 * Finds an enterprise's server by name and makes it the current one.
 */
interface IChooseEnterprisePresenter {

    /** Sets up the view. */
    fun init()

    /** Asks the discover service for the enterprise named domain. */
    fun queryEnterprise(domain: String)

    /** Makes the enterprise found last the current one. */
    fun chooseEnterprise()

    /** Finds and chooses the enterprise named s (from a scanned code) without the view. */
    fun loadServer(s: String?)
}
