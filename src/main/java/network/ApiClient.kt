package network

import android.widget.Toast
import com.example.config.AppContext
import com.example.config.ImageUrl
import com.example.config.model.ApiResponse
import com.example.config.model.ChatProducts
import com.example.config.model.FreeCardBean
import com.example.config.model.PayPalOrder
import com.example.config.model.RankListModel
import com.example.config.model.SkuModel
import com.example.config.model.SubstepDetail
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/** The app server's endpoints; every answer comes in the {code, msg, data} envelope. */
interface ApiService {
    @GET("rank/list")
    fun getRankList(@Query("udid") udid: String, @Query("rankType") rankType: String): Observable<ApiResponse<RankListModel>>

    @POST("freecard/claim")
    fun getFreeCard(): Observable<ApiResponse<FreeCardBean>>

    @GET("chat/products")
    fun getChatProducts(): Observable<ApiResponse<ChatProducts>>

    @GET("packages/substep")
    fun getSubstepDetail(@Query("id") id: Int): Observable<ApiResponse<SubstepDetail>>

    @GET("packages/coins")
    fun getCoinPackages(): Observable<ApiResponse<List<SkuModel>>>

    @GET("packages/vip")
    fun getVipPackages(): Observable<ApiResponse<List<SkuModel>>>

    /**
     * goodsId is sent as a query parameter, even though this is a POST.
     */
    @POST("paypal/order")
    fun createPayPalOrder(@Query("goodsId") goodsId: String): Observable<ApiResponse<PayPalOrder>>
}

/** The server's answer when its code is not 0. */
class ApiException(val code: Int, message: String?) : Exception(message)

/**
 * The app's client of its server (Retrofit, Gson and RxJava2 over OkHttp). [baseUrl] is the
 * setting that says where the server is; the members below other than [service] hand back the
 * envelope's data on the main thread, and a non-zero code as an [ApiException].
 */
object ApiClient {
    /** The server's address, e.g. "http://127.0.0.1:8080/"; relative image paths resolve there too. */
    @JvmStatic
    var baseUrl: String = ""
        set(value) {
            // ImageUrl follows the same address, so image paths and API calls always share one
            // host.
            field = value
            ImageUrl.host = value
            // Dropped so that the next use of service rebuilds against the new address.
            current = null
        }

    /**
     * Built lazily by service. It is null until first use and again after baseUrl changes.
     */
    private var current: ApiService? = null

    /**
     * Retrofit needs an absolute http(s) base URL ending in "/". Building while baseUrl is still
     * empty throws.
     */
    @JvmStatic
    val service: ApiService
        get() = current ?: Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(ApiService::class.java)
            .also { current = it }

    /**
     * A non-zero code, or code 0 with no data, both fail as ApiException, so success handlers
     * never get null. The network call runs on the io pool and results arrive on the main thread,
     * so callers may touch views.
     */
    private fun <T> Observable<ApiResponse<T>>.unwrap(): Observable<T> =
        map { response ->
            if (response.code != 0 || response.data == null) throw ApiException(response.code, response.msg)
            // Not null here; the check above threw otherwise.
            response.data
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

    /** The rank list of [rankType] ("dailyRank", "weeklyRank"...) for the girl [udid]. */
    @JvmStatic
    fun getRankList(udid: String, rankType: String): Observable<RankListModel> =
        service.getRankList(udid, rankType).unwrap()

    /**
     * The observer gets its callbacks on the main thread and must handle onError itself.
     */
    @JvmStatic
    fun getChatProducts(observer: Observer<ChatProducts>) =
        service.getChatProducts().unwrap().subscribe(observer)

    /** The instalment detail of the package [id]; a failure is shown to the user unless [onError] is given. */
    @JvmStatic
    fun getSubstepDetail(
        id: Int,
        onError: (Throwable) -> Unit = ::showError,
        onSuccess: (SubstepDetail) -> Unit
    ): Disposable = service.getSubstepDetail(id).unwrap().subscribe(onSuccess, onError)

    /** The coin packages. */
    @JvmStatic
    fun getCoinPackages(): Observable<List<SkuModel>> = service.getCoinPackages().unwrap()

    /** The VIP packages, one per tier. */
    @JvmStatic
    fun getVipPackages(): Observable<List<SkuModel>> = service.getVipPackages().unwrap()

    /** Places an order for the package [goodsId]; its checkoutUrl is where PayPal takes the payment. */
    @JvmStatic
    fun createPayPalOrder(goodsId: String): Observable<PayPalOrder> = service.createPayPalOrder(goodsId).unwrap()

    /**
     * Shows nothing while AppContext has no context.
     */
    private fun showError(error: Throwable) {
        AppContext.getContext()?.let { Toast.makeText(it, error.message ?: "Network error", Toast.LENGTH_SHORT).show() }
    }
}
