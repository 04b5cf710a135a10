package calladapter

import java.io.IOException
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Proxy
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import np.com.geniussystems.android.stb.networkcall.data.network.ApiException
import okhttp3.Request
import okio.Timeout
import org.json.JSONObject
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED

/**
 * Lets ApiService's suspend functions return kotlin.Result<T>: a 2xx answer becomes success with
 * the parsed body, an HTTP error becomes failure with an ApiException (status and the body's
 * "message"), and a network or parsing fault becomes failure with that exception. Nothing throws.
 */
class SonyLivScreenSkeletonSingletons : CallAdapter.Factory() {

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        if (getRawType(returnType) != Call::class.java || returnType !is ParameterizedType) return null
        val callType = getParameterUpperBound(0, returnType)
        if (getRawType(callType) != Result::class.java || callType !is ParameterizedType) return null
        return ResultCallAdapter(getParameterUpperBound(0, callType))
    }

    private class ResultCallAdapter(private val bodyType: Type) : CallAdapter<Any, Call<Result<Any>>> {
        override fun responseType(): Type = bodyType
        override fun adapt(call: Call<Any>): Call<Result<Any>> = ResultCall(call)
    }

    private class ResultCall(private val delegate: Call<Any>) : Call<Result<Any>> {

        override fun enqueue(callback: Callback<Result<Any>>) {
            delegate.enqueue(object : Callback<Any> {
                override fun onResponse(call: Call<Any>, response: Response<Any>) {
                    callback.onResponse(this@ResultCall, Response.success(toResult(response)))
                }

                override fun onFailure(call: Call<Any>, t: Throwable) {
                    callback.onResponse(this@ResultCall, Response.success(Result.failure(t)))
                }
            })
        }

        override fun execute(): Response<Result<Any>> =
            try {
                Response.success(toResult(delegate.execute()))
            } catch (e: IOException) {
                Response.success(Result.failure(e))
            }

        private fun toResult(response: Response<Any>): Result<Any> {
            val body = response.body()
            if (response.isSuccessful) {
                // A 204/205 answer has no body; the callers of Result<Any> only look at success.
                return Result.success(body ?: Unit)
            }
            val message = try {
                JSONObject(response.errorBody()?.string() ?: "").optString("message", response.message())
            } catch (e: Exception) {
                response.message()
            }
            return Result.failure(ApiException(response.code(), message))
        }

        override fun clone(): Call<Result<Any>> = ResultCall(delegate.clone())
        override fun isExecuted(): Boolean = delegate.isExecuted
        override fun cancel() = delegate.cancel()
        override fun isCanceled(): Boolean = delegate.isCanceled
        override fun request(): Request = delegate.request()
        override fun timeout(): Timeout = delegate.timeout()
    }
}

/**
 * Creates [service] through this Retrofit, for suspend functions that return kotlin.Result.
 * Retrofit hands a call's Result over boxed, whether the coroutine suspended (Kotlin unboxes it
 * on resume) or the answer came before it could (Kotlin then takes the returned value as already
 * unboxed): the second case is unboxed here, so both reach the caller alike.
 */
fun <T> Retrofit.createResultService(service: Class<T>): T {
    val target = create(service)
    val unbox = Result::class.java.getMethod("unbox-impl")
    return service.cast(Proxy.newProxyInstance(service.classLoader, arrayOf(service)) { _, method, args ->
        val answer = try {
            method.invoke(target, *(args ?: emptyArray()))
        } catch (e: InvocationTargetException) {
            throw e.targetException
        }
        if (answer !== COROUTINE_SUSPENDED && answer is Result<*>) unbox.invoke(answer) else answer
    })
}
