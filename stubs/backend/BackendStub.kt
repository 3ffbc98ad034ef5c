/*
 * Stand-in of the IPTV backend and of the VPN host API, for runs and tests here only: the real
 * servers can't be had. A small HTTP server on 127.0.0.1 (JDK HttpServer + Gson) that serves the
 * endpoints the app's Retrofit services declare and its code calls. Every answer is computed from
 * stubs/backend/data.json and from what clients sent (tokens, my list, progress, downloads,
 * searches, VPN peers). Sign-in is a plain stand-in; VPN eligibility is a purchase check and
 * always answers "not eligible": nothing here adds to [vpnEligible]; only test code may.
 */
package stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.SecureRandom
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Base64
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import javax.crypto.Cipher
import javax.crypto.Mac
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/** The IPTV backend stand-in; [baseUrl] is the app's API base URL, [vpnBaseUrl] the VPN host. */
class BackendStub(dataFile: File = File(System.getProperty("backend.data", "stubs/backend/data.json"))) {

    private val gson: Gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val data: JsonObject = JsonParser.parseString(dataFile.readText()).asJsonObject
    private val random = SecureRandom()
    private var server: HttpServer? = null

    var port = 0
        private set
    val baseUrl get() = "http://127.0.0.1:$port/api/v2/"
    val vpnBaseUrl get() = "http://127.0.0.1:$port/"

    /** What one signed-in account has sent: my list, progress, searches, downloads, settings. */
    private class UserState(var settings: JsonObject) {
        val myList = mutableListOf<JsonObject>()
        val progress = LinkedHashMap<String, JsonObject>()
        val searches = mutableListOf<String>()
        val downloads = LinkedHashMap<String, Download>()
    }

    /** A download advances while it is active, at the data file's download_seconds per item. */
    private class Download(val id: String, val item: JsonObject, var activeMs: Long = 0, var since: Long? = null, var status: String)

    private class Session(val userId: Int, val expiresAt: Long, val refresh: String)
    private class Req(val ex: HttpExchange, val groups: List<String>, val query: Map<String, String>, val body: JsonObject, val user: JsonObject?) {
        fun q(name: String) = query[name]?.takeIf { it.isNotEmpty() }
        fun int(name: String, default: Int) = q(name)?.toIntOrNull() ?: default
        val g1 get() = groups[1]
    }
    private class Reply(val status: Int, val body: String, val type: String = "application/json", val headers: Map<String, String> = emptyMap())
    private class Route(val method: String, val regex: Regex, val auth: Boolean, val handler: (Req) -> Any?)

    private val accessTokens = ConcurrentHashMap<String, Session>()
    private val refreshTokens = ConcurrentHashMap<String, Int>()
    private val devices = ConcurrentHashMap<String, Int>()
    private val users = ConcurrentHashMap<Int, UserState>()
    private val vpnEligible = ConcurrentHashMap.newKeySet<Int>()
    private val vpnPeers = ConcurrentHashMap<String, JsonObject>()
    private val vpnSessions = ConcurrentHashMap.newKeySet<String>()
    private val searchCounts = ConcurrentHashMap<String, Int>()
    private var nextId = 1000

    /** Serves on [at], or on a free port when 0; a stopped stand-in starts again on its old port. */
    fun start(at: Int = 0): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", at), 0)
        s.createContext("/") { ex -> try { respond(ex, handle(ex)) } finally { ex.close() } }
        s.start()
        server = s
        port = s.address.port
        return port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    // ---- plumbing -------------------------------------------------------------------------

    private fun respond(ex: HttpExchange, r: Reply) {
        val bytes = r.body.toByteArray()
        ex.responseHeaders.add("Content-Type", "${r.type}; charset=utf-8")
        r.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(r.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun handle(ex: HttpExchange): Reply = try {
        val raw = ex.requestURI.rawPath
        val (routes, path) = if (raw.startsWith(API)) apiRoutes to raw.removePrefix(API) else rootRoutes to raw.removePrefix("/")
        val query = ex.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            it.substringBefore('=') to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val text = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val body = text.takeIf { it.isNotBlank() }?.let { JsonParser.parseString(it) }?.takeIf { it.isJsonObject }?.asJsonObject ?: JsonObject()
        val match = routes.firstNotNullOfOrNull { r -> r.regex.matchEntire(path)?.takeIf { r.method == ex.requestMethod }?.let { r to it } }
        if (match == null) fail(404, "NOT_FOUND", "No endpoint ${ex.requestMethod} $path")
        else {
            val (route, m) = match
            val user = bearerUser(ex)
            if (route.auth && user == null) fail(401, "UNAUTHORIZED", "Missing or expired access token")
            else when (val out = route.handler(Req(ex, m.groupValues.map { URLDecoder.decode(it, "UTF-8") }, query, body, user))) {
                is Reply -> out
                is Paged -> ok(out.items, out.pagination)
                else -> ok(out)
            }
        }
    } catch (e: Exception) {
        fail(500, "SERVER_ERROR", e.toString())
    }

    private fun bearerUser(ex: HttpExchange): JsonObject? {
        val token = ex.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer ", "") ?: return null
        val s = accessTokens[token]?.takeIf { it.expiresAt > System.currentTimeMillis() } ?: return null
        return account(s.userId)
    }

    private fun ok(data: Any?, pagination: JsonObject? = null) = Reply(200, gson.toJson(JsonObject().apply {
        addProperty("success", true)
        add("data", gson.toJsonTree(data))
        if (pagination != null) add("pagination", pagination)
    }))

    private fun fail(status: Int, code: String, message: String) = Reply(status, gson.toJson(JsonObject().apply {
        addProperty("success", false)
        add("data", null)
        add("error", JsonObject().apply { addProperty("code", code); addProperty("message", message) })
    }))

    private fun message(text: String) = JsonObject().apply { addProperty("message", text) }

    private class Paged(val items: List<JsonObject>, val pagination: JsonObject)

    /** One page of [items] (1-based) with the Pagination the app reads. */
    private fun page(items: List<JsonObject>, page: Int, perPage: Int): Paged {
        val size = perPage.coerceAtLeast(1)
        val pages = (items.size + size - 1) / size
        val slice = items.drop((page.coerceAtLeast(1) - 1) * size).take(size)
        return Paged(slice, JsonObject().apply {
            addProperty("page", page); addProperty("per_page", size)
            addProperty("total", items.size); addProperty("pages", pages)
        })
    }

    private fun route(method: String, pattern: String, auth: Boolean = true, handler: (Req) -> Any?) =
        Route(method, Regex(pattern), auth, handler)

    // ---- data access ----------------------------------------------------------------------

    private fun list(key: String): List<JsonObject> = data.getAsJsonArray(key).map { it.asJsonObject }
    private fun accounts() = list("accounts")
    private fun account(id: Int) = accounts().firstOrNull { it.int("user_id") == id }
    private fun state(user: JsonObject) = users.getOrPut(user.int("user_id")) { UserState(data.getAsJsonObject("default_settings").deepCopy()) }
    private fun JsonObject.str(k: String): String? = get(k)?.takeIf { !it.isJsonNull }?.asString
    private fun JsonObject.int(k: String): Int = get(k)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull()?.toInt() ?: 0
    private fun JsonObject.num(k: String): Double = get(k)?.takeIf { !it.isJsonNull }?.asString?.toDoubleOrNull() ?: 0.0
    private fun JsonObject.copyWith(vararg pairs: Pair<String, Any?>) = deepCopy().apply { pairs.forEach { (k, v) -> add(k, gson.toJsonTree(v)) } }
    private fun nameOf(o: JsonObject) = o.str("name") ?: o.str("title") ?: o.str("displayName") ?: ""
    private fun imageOf(o: JsonObject) = o.str("cover_big") ?: o.str("cover") ?: o.str("episode_image") ?: o.str("icon")
    private fun yearOf(o: JsonObject) = (o.str("releasedate") ?: o.str("releaseDate"))?.take(4)
    private fun byId(key: String, id: Int) = list(key).firstOrNull { it.int("id") == id }
    private fun byIds(key: String, body: JsonObject) = body.getAsJsonArray("ids")?.mapNotNull { byId(key, it.asInt) } ?: emptyList()
    private fun notFound(what: String) = fail(404, "NOT_FOUND", "$what not found")
    private fun top(key: String, field: String, limit: Int) = list(key).sortedByDescending { it.num(field) }.take(limit)
    private fun search(items: List<JsonObject>, text: String?) = if (text == null) items else items.filter { nameOf(it).contains(text, true) }
    private fun genres(o: JsonObject) = o.str("genre").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
    private fun media(kind: String, id: Any) = "${vpnBaseUrl}media/$kind/$id.m3u8"

    /** Categories with their item counts computed from the catalogue. */
    private fun categories(key: String, items: String, countKey: String, region: String?) = list(key)
        .filter { region == null || it.str("region") == null || it.str("region") == region }
        .map { c -> c.copyWith(countKey to list(items).count { it.int("category_id") == c.int("id") }) }

    private fun withFavorite(user: JsonObject?, type: String, o: JsonObject) =
        o.copyWith("is_favorite", (user != null && state(user).myList.any { it.str("type") == type && it.int("id") == o.int("id") }))

    private fun JsonObject.copyWith(key: String, value: Any?) = copyWith(key to value)

    // ---- auth -----------------------------------------------------------------------------

    private fun issueTokens(user: JsonObject, req: Req): JsonObject {
        listOfNotNull(req.body.str("device_id"), req.body.str("mac_adress"), req.body.str("mac_adress2"))
            .filter { it.isNotBlank() }.forEach { devices[it] = user.int("user_id") }
        val access = UUID.randomUUID().toString()
        val refresh = UUID.randomUUID().toString()
        val ttl = data.get("token_ttl_seconds").asInt
        accessTokens[access] = Session(user.int("user_id"), System.currentTimeMillis() + ttl * 1000L, refresh)
        refreshTokens[refresh] = user.int("user_id")
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("token", access)
            addProperty("refresh_token", refresh)
            addProperty("token_type", "Bearer")
            addProperty("expires_in", ttl)
            addProperty("user_id", user.int("user_id"))
            addProperty("username", user.str("username"))
            addProperty("exp_date", user.str("exp_date"))
            add("subscription", subscription(user))
            add("bouquet", user.get("bouquet"))
        }
    }

    private fun passwordHash(password: String) =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    private fun login(req: Req): Any {
        val password = req.body.str("password").orEmpty()
        val user = accounts().firstOrNull {
            it.str("username") == req.body.str("username") &&
                (it.str("password") == password || passwordHash(it.str("password")!!) == password)
        } ?: return fail(401, "INVALID_CREDENTIALS", "Invalid username or password")
        return issueTokens(user, req)
    }

    /** Activation code login: the code goes as username, signed with HMAC-SHA256 per 30 s step. */
    private fun activate(req: Req): Any {
        val code = req.body.str("username").orEmpty()
        val ts = req.body.get("timestamp")?.asLong ?: 0L
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(data.get("hmac_secret").asString.toByteArray(), "HmacSHA256")) }
        val expected = Base64.getEncoder().encodeToString(mac.doFinal("$code:$ts".toByteArray()))
        val now = System.currentTimeMillis() / 30000
        val user = accounts().firstOrNull { it.str("activation_code") == code }
        return if (user == null || expected != req.body.str("auth_hash") || ts !in now - 1..now + 1) {
            fail(401, "INVALID_ACTIVATION_CODE", "Invalid or expired activation code")
        } else issueTokens(user, req)
    }

    private fun restore(req: Req): Any {
        val id = listOfNotNull(req.body.str("device_id"), req.body.str("mac_adress"), req.body.str("mac_adress2"))
            .firstNotNullOfOrNull { key -> devices[key]?.let { key to it } }
            ?: return fail(404, "RESTORE_FAILED", "User not found with provided device information")
        val user = account(id.second)!!
        return JsonObject().apply {
            addProperty("success", true)
            addProperty("user_id", id.second)
            addProperty("username", user.str("username"))
            addProperty("password_hash", passwordHash(user.str("password")!!))
            addProperty("found_by", if (id.first == req.body.str("device_id")) "device_id" else "mac_address")
        }
    }

    private fun refresh(req: Req): Any {
        val refresh = req.body.str("refresh_token").orEmpty()
        val userId = refreshTokens[refresh] ?: return fail(401, "INVALID_REFRESH_TOKEN", "Refresh token is invalid")
        val access = UUID.randomUUID().toString()
        val ttl = data.get("token_ttl_seconds").asInt
        accessTokens[access] = Session(userId, System.currentTimeMillis() + ttl * 1000L, refresh)
        return JsonObject().apply {
            addProperty("token", access); addProperty("token_type", "Bearer"); addProperty("expires_in", ttl)
        }
    }

    private fun logout(req: Req): Any {
        val token = req.ex.requestHeaders.getFirst("Authorization")?.substringAfter("Bearer ", "")
        accessTokens.remove(token)?.let { s -> refreshTokens.remove(s.refresh) }
        return message("Logged out successfully")
    }

    /** Union of the content of the asked bouquets; the one answer sent without the envelope. */
    private fun bouquet(req: Req): Any {
        val ids = req.body.getAsJsonArray("bouquets")?.map { it.asString }.orEmpty()
        val chosen = ids.mapNotNull { data.getAsJsonObject("bouquets").getAsJsonObject(it) }
        fun all(key: String) = chosen.flatMap { b -> b.getAsJsonArray(key).map { it.asInt } }.distinct()
        return Reply(200, gson.toJson(JsonObject().apply {
            add("all_series_ids", gson.toJsonTree(all("series")))
            add("all_movies_ids", gson.toJsonTree(all("movies")))
            add("all_channels_ids", gson.toJsonTree(all("channels")))
        }))
    }

    private fun subscription(user: JsonObject): JsonObject {
        val end = LocalDate.parse(user.str("exp_date"))
        val days = ChronoUnit.DAYS.between(LocalDate.now(), end).toInt().coerceAtLeast(0)
        return JsonObject().apply {
            addProperty("status", if (days > 0) "active" else "expired")
            addProperty("package", user.str("package"))
            add("features", user.get("features"))
            addProperty("start_date", user.str("start_date"))
            addProperty("end_date", user.str("exp_date"))
            addProperty("days_remaining", days)
            addProperty("max_connections", user.int("max_connections"))
            addProperty("active_connections", accessTokens.values.count { it.userId == user.int("user_id") && it.expiresAt > System.currentTimeMillis() })
            addProperty("download_limit", user.int("download_limit"))
            addProperty("current_downloads", state(user).downloads.size)
        }
    }

    // ---- EPG and replay, laid out from each channel's daily schedule ------------------------

    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss")

    private fun programmes(channel: JsonObject, date: LocalDate): List<JsonObject> {
        val slots = data.getAsJsonObject("schedules").getAsJsonArray(channel.str("schedule") ?: return emptyList()).map { it.asJsonObject }
        return slots.mapIndexed { i, slot ->
            val start = date.atTime(LocalTime.parse(slot.str("start")))
            val end = slots.getOrNull(i + 1)?.let { date.atTime(LocalTime.parse(it.str("start"))) } ?: date.plusDays(1).atStartOfDay()
            slot.deepCopy().apply {
                remove("start")
                addProperty("id", "${channel.int("id")}-$date-$i")
                addProperty("channel_id", channel.int("id"))
                addProperty("channel_name", nameOf(channel))
                addProperty("start_time", start.format(timeFormat))
                addProperty("end_time", end.format(timeFormat))
                addProperty("start_timestamp", start.atZone(ZoneId.systemDefault()).toEpochSecond())
                addProperty("end_timestamp", end.atZone(ZoneId.systemDefault()).toEpochSecond())
                addProperty("duration", ChronoUnit.MINUTES.between(start, end))
                addProperty("is_live", LocalDateTime.now().let { !it.isBefore(start) && it.isBefore(end) })
            }
        }
    }

    private fun epg(req: Req): Any {
        val channel = byId("channels", req.int("channel_id", list("channels").first().int("id"))) ?: return notFound("Channel")
        val date = req.q("date")?.let(LocalDate::parse) ?: LocalDate.now()
        return JsonObject().apply {
            addProperty("channel_id", channel.int("id")); addProperty("channel_name", nameOf(channel))
            addProperty("date", date.toString()); add("programs", gson.toJsonTree(programmes(channel, date)))
        }
    }

    private fun replayDays() = (0 until data.get("replay_days").asInt).map { LocalDate.now().minusDays(it.toLong()) }
    private fun replayChannels() = list("channels").filter { it.get("tv_archive")?.asBoolean == true }

    /** Replay only offers what has already ended. */
    private fun replayProgrammes(channel: JsonObject, date: LocalDate) =
        programmes(channel, date).filter { LocalDateTime.parse(it.str("end_time"), timeFormat).isBefore(LocalDateTime.now()) }

    private fun replayProgram(id: String): JsonObject? {
        val channel = byId("channels", id.substringBefore('-').toIntOrNull() ?: return null) ?: return null
        val date = runCatching { LocalDate.parse(id.substringAfter('-').substringBeforeLast('-')) }.getOrNull() ?: return null
        return replayProgrammes(channel, date).firstOrNull { it.str("id") == id }
    }

    // ---- user data --------------------------------------------------------------------------

    private fun catalogueItem(type: String, id: Int) = when (type) {
        "movie" -> byId("movies", id)
        "series" -> byId("series", id)
        "live" -> byId("channels", id)
        "episode" -> byId("episodes", id)
        else -> null
    }

    private fun addToMyList(req: Req): Any {
        val type = req.body.str("content_type").orEmpty()
        val id = req.body.int("content_id")
        val item = catalogueItem(type, id) ?: return notFound("Content")
        val list = state(req.user!!).myList
        if (list.none { it.str("type") == type && it.int("id") == id }) list.add(JsonObject().apply {
            addProperty("id", id); addProperty("type", type); addProperty("name", nameOf(item))
            addProperty("cover_url", if (type == "live") null else imageOf(item))
            addProperty("logo_url", item.str("icon"))
            addProperty("added_at", LocalDateTime.now().format(timeFormat))
        })
        return message("Added to my list")
    }

    private fun removeFromMyList(req: Req): Any {
        val id = req.g1.toInt()
        val list = state(req.user!!).myList
        // An entry's id is its content's id: that is the only id MyListItem carries.
        return if (list.removeIf { it.int("id") == id }) message("Removed from my list") else notFound("Favorite")
    }

    private fun saveProgress(req: Req): Any {
        val b = req.body
        val type = b.str("content_type").orEmpty()
        val item = catalogueItem(type, b.int("content_id")) ?: return notFound("Content")
        val duration = b.int("duration_seconds")
        val percent = if (duration > 0) (b.int("progress_seconds") * 100 / duration).coerceIn(0, 100) else 0
        val done = percent >= 95
        state(req.user!!).progress.apply { remove("$type:${b.int("content_id")}") }["$type:${b.int("content_id")}"] = JsonObject().apply {
            addProperty("id", b.int("content_id")); addProperty("content_type", type); addProperty("title", nameOf(item))
            addProperty("cover_url", imageOf(item))
            addProperty("progress_seconds", b.int("progress_seconds")); addProperty("duration_seconds", duration)
            addProperty("is_completed", done)
        }
        return JsonObject().apply {
            addProperty("message", "Progress saved"); addProperty("progress_percentage", percent); addProperty("is_completed", done)
        }
    }

    private fun continueWatching(user: JsonObject) = state(user).progress.values.filter { it.get("is_completed")?.asBoolean != true }.reversed()

    private fun searchAll(req: Req): Any {
        val text = req.q("query") ?: return fail(400, "QUERY_REQUIRED", "query is required")
        val type = req.q("type") ?: "all"
        val st = state(req.user!!)
        synchronized(st) { st.searches.remove(text); st.searches.add(0, text) }
        searchCounts.merge(text.lowercase(), 1, Int::plus)
        fun hits(t: String, key: String) = if (type != "all" && type != t) emptyList() else search(list(key), text).map {
            JsonObject().apply {
                addProperty("id", it.int("id")); addProperty("type", t); addProperty("title", nameOf(it))
                addProperty("cover_url", if (t == "channels") null else imageOf(it)); addProperty("logo_url", it.str("icon"))
                addProperty("year", yearOf(it)); add("rating", it.get("rating"))
                add("genres", gson.toJsonTree(genres(it)))
            }
        }
        return page(hits("movies", "movies") + hits("series", "series") + hits("channels", "channels"), req.int("page", 1), req.int("per_page", 20))
    }

    // ---- downloads --------------------------------------------------------------------------

    private fun progressOf(d: Download): Int {
        val ms = d.activeMs + (d.since?.let { System.currentTimeMillis() - it } ?: 0)
        return (ms / (data.get("download_seconds").asDouble * 10)).toInt().coerceIn(0, 100)
    }

    /** The DownloadItem view of a download; a finished one turns completed. */
    private fun downloadView(d: Download): JsonObject {
        val p = progressOf(d)
        if (p >= 100 && d.status == "downloading") {
            // The active time so far is kept, so a completed download still counts its bytes.
            d.since?.let { d.activeMs += System.currentTimeMillis() - it }
            d.status = "completed"; d.since = null
        }
        val size = d.item.get("total_bytes").asLong
        return d.item.copyWith("id" to d.id, "status" to d.status, "progress" to p / 100f, "downloaded_bytes" to size * p / 100)
    }

    private fun createDownload(req: Req): Any {
        val b = req.body
        val type = b.str("content_type").orEmpty()
        val item = catalogueItem(type, b.int("content_id")) ?: return notFound("Content")
        val st = state(req.user!!)
        if (st.downloads.size >= req.user.int("download_limit")) return fail(403, "DOWNLOAD_LIMIT", "Download limit reached")
        // A series download with season and episode numbers is that episode's, named after it.
        val episode = list("episodes").firstOrNull {
            type == "series" && it.int("series_id") == b.int("content_id") && it.int("season") == b.int("season_number") && it.int("episode_number") == b.int("episode_number")
        }
        val id = "dl_${synchronized(this) { nextId++ }}"
        st.downloads[id] = Download(id, JsonObject().apply {
            addProperty("content_id", b.int("content_id")); addProperty("content_type", type); addProperty("title", nameOf(episode ?: item))
            addProperty("quality", b.str("quality")); add("season_number", b.get("season_number")); add("episode_number", b.get("episode_number"))
            addProperty("cover_url", imageOf(item))
            addProperty("total_bytes", (data.getAsJsonObject("download_sizes_mb").get(b.str("quality"))?.asLong ?: 1000L) shl 20)
        }, since = System.currentTimeMillis(), status = "downloading")
        return JsonObject().apply { addProperty("download_id", id); addProperty("status", "downloading"); addProperty("message", "Download started") }
    }

    /** Moves one download between states; [from] are the states that allow it. */
    private fun transition(req: Req, from: Set<String>, to: String?, text: String): Any {
        val st = state(req.user!!)
        val d = st.downloads[req.g1] ?: return notFound("Download")
        downloadView(d)
        if (d.status !in from) return fail(409, "INVALID_STATE", "Download is ${d.status}")
        d.since?.let { d.activeMs += System.currentTimeMillis() - it }
        d.since = if (to == "downloading") System.currentTimeMillis() else null
        if (to == null) st.downloads.remove(d.id) else d.status = to
        return message(text)
    }

    private fun storage(user: JsonObject): JsonObject {
        val used = state(user).downloads.values.sumOf { downloadView(it).get("downloaded_bytes").asLong }
        return JsonObject().apply { addProperty("used_bytes", used); addProperty("total_bytes", data.get("storage_total_mb").asLong shl 20) }
    }

    // ---- streams ----------------------------------------------------------------------------

    /** Fernet token of [text] with the key StreamDecryptor derives (SHA-256 of its passphrase). */
    private fun fernet(text: String): String {
        val key = MessageDigest.getInstance("SHA-256").digest(data.get("stream_secret").asString.toByteArray())
        val iv = ByteArray(16).also(random::nextBytes)
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key.copyOfRange(16, 32), "AES"), IvParameterSpec(iv)) }
        val signed = ByteBuffer.allocate(25).put(0x80.toByte()).putLong(System.currentTimeMillis() / 1000).put(iv).array() +
            cipher.doFinal(text.toByteArray())
        val hmac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(key.copyOfRange(0, 16), "HmacSHA256")) }.doFinal(signed)
        return Base64.getUrlEncoder().encodeToString(signed + hmac)
    }

    private fun stream(kind: String, id: Any, quality: String) = JsonObject().apply {
        val url = media(kind, id) + "?quality=$quality"
        addProperty("stream_url", url); addProperty("hls_url", url); addProperty("quality", quality)
        addProperty("expires_at", LocalDateTime.now().plusHours(6).format(timeFormat)); addProperty("container", "m3u8")
    }

    private fun episodeInfo(e: JsonObject) = JsonObject().apply {
        addProperty("id", e.int("id")); addProperty("series_title", nameOf(byId("series", e.int("series_id"))!!))
        addProperty("season", e.int("season")); addProperty("episode", e.int("episode_number")); addProperty("name", nameOf(e))
        addProperty("duration", e.int("duration"))
    }

    private fun episodeStream(req: Req): Any {
        val e = byId("episodes", req.g1.toInt()) ?: return notFound("Episode")
        val all = list("episodes").filter { it.int("series_id") == e.int("series_id") }.sortedWith(compareBy({ it.int("season") }, { it.int("episode_number") }))
        val next = all.getOrNull(all.indexOfFirst { it.int("id") == e.int("id") } + 1)
        return stream("episode", e.int("id"), req.q("quality") ?: "auto").apply {
            add("episode", episodeInfo(e))
            add("next_episode", next?.let(::episodeInfo))
        }
    }

    /**
     * A short HLS playlist for any stream URL handed out above. Its one segment is a WebVTT
     * subtitle cue (no picture or sound to decode here), so a player can load and play it to its end.
     */
    private fun playlist(req: Req) = Reply(200, "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-PLAYLIST-TYPE:VOD\n" +
        "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:10.0,${req.groups[1]} ${req.groups[2]}\n${req.groups[2]}-0.vtt\n#EXT-X-ENDLIST\n", "application/vnd.apple.mpegurl")

    private fun segment(req: Req) = Reply(200, "WEBVTT\n\n00:00:00.000 --> 00:00:09.000\n${req.groups[1]} ${req.groups[2]}\n", "text/vtt")

    // ---- series -----------------------------------------------------------------------------

    private fun episodesOf(seriesId: Int) = list("episodes").filter { it.int("series_id") == seriesId }
        .map { it.copyWith("sourceUrl", media("episode", it.int("id"))) }
        .groupBy { it.int("season").toString() }.toSortedMap(compareBy { it.toInt() })

    private fun seriesDetails(req: Req): Any {
        val s = byId("series", req.g1.toInt()) ?: return notFound("Series")
        val episodes = episodesOf(s.int("id"))
        val seasons = episodes.map { (n, eps) ->
            JsonObject().apply { addProperty("season_number", n.toInt()); addProperty("name", "Season $n"); addProperty("episode_count", eps.size); addProperty("cover_big", imageOf(s)) }
        }
        val similar = list("series").filter { o -> o.int("id") != s.int("id") && genres(o).any { it in genres(s) } }
        return withFavorite(req.user, "series", s).copyWith("seasons" to seasons, "total_seasons" to seasons.size,
            "total_episodes" to episodes.values.sumOf { it.size }, "similar_series" to similar)
    }

    // ---- home and kids ----------------------------------------------------------------------

    private fun contentItem(type: String, o: JsonObject) = JsonObject().apply {
        addProperty("id", o.int("id")); addProperty("content_type", type); addProperty("title", nameOf(o))
        addProperty("cover_url", imageOf(o)); addProperty("year", yearOf(o)); addProperty("rating", o.num("rating"))
        addProperty("quality", o.str("quality"))
    }

    private fun home(user: JsonObject): JsonObject {
        val movies = list("movies")
        val spot = movies.firstOrNull { it.get("featured")?.asBoolean == true } ?: movies.first()
        return JsonObject().apply {
            add("spotlight", JsonObject().apply {
                addProperty("id", spot.int("id")); addProperty("content_type", "movie"); addProperty("title", nameOf(spot))
                addProperty("description", spot.str("plot")); addProperty("backdrop_url", spot.str("backdrop_url"))
            })
            add("trending", gson.toJsonTree(top("movies", "view_count", 10).map { contentItem("movie", it) } + top("series", "view_count", 10).map { contentItem("series", it) }))
            add("continue_watching", gson.toJsonTree(continueWatching(user)))
            add("live_channels", gson.toJsonTree(top("channels", "view_count", 10).map { c ->
                val now = programmes(c, LocalDate.now()).firstOrNull { it.get("is_live").asBoolean }
                JsonObject().apply {
                    addProperty("id", c.int("id")); addProperty("name", nameOf(c)); addProperty("logo_url", c.str("icon"))
                    addProperty("current_program", now?.str("title"))
                }
            }))
            add("new_releases", gson.toJsonTree(top("movies", "added", 10).map { contentItem("movie", it) }))
            add("top_picks", gson.toJsonTree(top("movies", "rating", 10).map { contentItem("movie", it) }))
        }
    }

    /** Kids sections, each content reference resolved against the catalogue. */
    private fun kidsSections() = JsonObject().apply {
        addProperty("enabled", true)
        add("sections", gson.toJsonTree(list("kids_sections").map { s ->
            s.copyWith("content", s.getAsJsonArray("content").map { it.asJsonObject }.mapNotNull { ref ->
                catalogueItem(ref.str("type")!!, ref.int("id"))?.let { o ->
                    JsonObject().apply {
                        addProperty("id", o.int("id")); addProperty("name", nameOf(o)); addProperty("type", ref.str("type"))
                        addProperty("icon", o.str("icon") ?: imageOf(o)); addProperty("cover_big", imageOf(o))
                    }
                }
            })
        }))
    }

    // ---- VPN host API -----------------------------------------------------------------------

    private fun wgKey() = Base64.getEncoder().encodeToString(ByteArray(32).also(random::nextBytes))
    private fun vpnToken(req: Req) = req.q("token") == data.getAsJsonObject("vpn").get("api_token").asString

    private fun vpnLogin(req: Req): Any {
        val vpn = data.getAsJsonObject("vpn")
        if (req.body.str("username") != vpn.get("username").asString || req.body.str("password") != vpn.get("password").asString)
            return Reply(401, """{"error":"invalid credentials"}""")
        val session = UUID.randomUUID().toString().also { vpnSessions.add(it) }
        return Reply(200, """{"message":"ok"}""", headers = mapOf("Set-Cookie" to "session=$session; Path=/"))
    }

    private fun createPeer(req: Req): Any {
        val cookie = req.ex.requestHeaders.getFirst("Cookie").orEmpty().substringAfter("session=", "").substringBefore(';')
        if (cookie !in vpnSessions) return Reply(401, """{"error":"login required"}""")
        val name = req.body.str("name") ?: return Reply(400, """{"error":"name required"}""")
        val peer = vpnPeers.getOrPut(name) {
            JsonObject().apply {
                addProperty("name", name); addProperty("ip", "10.8.0.${vpnPeers.size + 2}")
                addProperty("private_key", wgKey()); addProperty("public_key", wgKey())
            }
        }
        return Reply(200, gson.toJson(JsonObject().apply { listOf("name", "ip", "public_key").forEach { add(it, peer.get(it)) } }))
    }

    private fun peerConfig(req: Req): Any {
        if (!vpnToken(req)) return Reply(401, "invalid token", "text/plain")
        val peer = vpnPeers[req.g1] ?: return Reply(404, "peer not found", "text/plain")
        val vpn = data.getAsJsonObject("vpn")
        return Reply(200, """
            |[Interface]
            |PrivateKey = ${peer.str("private_key")}
            |Address = ${peer.str("ip")}/32
            |DNS = ${vpn.get("dns").asString}
            |
            |[Peer]
            |PublicKey = ${vpn.get("server_public_key").asString}
            |AllowedIPs = 0.0.0.0/0
            |Endpoint = 127.0.0.1:${vpn.get("listen_port").asInt}
            |PersistentKeepalive = 25
            |""".trimMargin(), "text/plain")
    }

    // ---- routes -----------------------------------------------------------------------------

    private val rootRoutes = listOf(
        route("POST", "api/auth/login", false, ::vpnLogin),
        route("POST", "api/peers", false, ::createPeer),
        route("GET", "api/peers/([^/]+)/config", false, ::peerConfig),
        route("DELETE", "api/peers/([^/]+)", false) { r ->
            if (!vpnToken(r)) Reply(401, "invalid token", "text/plain")
            else if (vpnPeers.remove(r.g1) == null) Reply(404, "peer not found", "text/plain") else Reply(200, "deleted", "text/plain")
        },
        route("GET", "media/([a-z]+)/([^/]+)\\.m3u8", false, ::playlist),
        route("GET", "media/([a-z]+)/([^/]+)-0\\.vtt", false, ::segment),
    )

    private val apiRoutes = listOf(
        // auth
        route("POST", "auth/login", false, ::login),
        route("POST", "auth/activate", false, ::activate),
        route("POST", "auth/restore", false, ::restore),
        route("POST", "auth/refresh", false, ::refresh),
        route("POST", "auth/logout", false, ::logout),
        route("POST", "bouquet", false, ::bouquet),
        // home, featured, notifications
        route("GET", "home") { home(it.user!!) },
        route("GET", "home/sections") { list("home_sections").filter { it.get("is_active").asBoolean }.sortedBy { it.int("sort_order") } },
        route("GET", "featured/notifications", false) { list("notifications").sortedByDescending { it.str("created_at") } },
        route("GET", "featured/live") { list("channels").filter { it.get("featured")?.asBoolean == true } },
        route("GET", "featured/movies") { list("movies").filter { it.get("featured")?.asBoolean == true } },
        route("GET", "featured/series") { list("series").filter { it.get("featured")?.asBoolean == true } },
        // live TV
        route("GET", "livetv/categories") { categories("live_categories", "channels", "count", it.q("region")) },
        route("GET", "livetv/channels") { r ->
            val cat = r.q("category_id")?.toInt()
            page(list("channels").filter { cat == null || it.int("category_id") == cat }, r.int("page", 1), r.int("per_page", 500))
        },
        route("GET", "livetv/channels/batch") { r ->
            r.q("category_ids").orEmpty().split(',').mapNotNull { it.trim().toIntOrNull() }
                .associate { id -> id.toString() to list("channels").filter { it.int("category_id") == id } }
        },
        route("POST", "livetv/channels/by-ids") { byIds("channels", it.body) },
        route("GET", "livetv/channels/(\\d+)") { r ->
            val c = byId("channels", r.g1.toInt()) ?: return@route notFound("Channel")
            val today = programmes(c, LocalDate.now())
            val now = today.indexOfFirst { it.get("is_live").asBoolean }
            withFavorite(r.user, "live", c).copyWith("current_program" to today.getOrNull(now), "next_program" to today.getOrNull(now + 1),
                "category_name" to byId("live_categories", c.int("category_id"))?.let(::nameOf))
        },
        route("GET", "livetv/channels/(\\d+)/stream") { r ->
            val c = byId("channels", r.g1.toInt()) ?: return@route notFound("Channel")
            stream("live", c.int("id"), r.q("quality") ?: "auto").apply {
                addProperty("sourceUrl", fernet(media("live", c.int("id"))))
                addProperty("channel_id", c.int("id")); addProperty("channel_name", nameOf(c))
            }
        },
        route("GET", "livetv/epg", handler = ::epg),
        route("GET", "livetv/popular") { top("channels", "view_count", it.int("limit", 20)) },
        // movies
        route("GET", "movies/?") { r ->
            val cat = r.q("category_id")?.toInt()
            page(search(list("movies").filter { cat == null || it.int("category_id") == cat }, r.q("search")), r.int("page", 1), r.int("per_page", 100))
        },
        route("GET", "movies/categories") { categories("movie_categories", "movies", "movie_count", it.q("region")) },
        route("POST", "movies/by_category") { r ->
            page(list("movies").filter { it.int("category_id") == r.body.int("category_id") }, r.body.int("page").coerceAtLeast(1), r.body.get("per_page")?.asInt ?: 100)
        },
        route("POST", "movies/by_ids") { byIds("movies", it.body) },
        route("GET", "movies/trending") { top("movies", "view_count", it.int("limit", 50)) },
        route("GET", "movies/recently-added") { top("movies", "added", it.int("limit", 50)) },
        route("GET", "movies/top-rated") { top("movies", "rating", it.int("limit", 50)) },
        route("GET", "movies/genres") { list("movies").flatMap(::genres).groupingBy { it }.eachCount().map { (n, c) -> JsonObject().apply { addProperty("name", n); addProperty("count", c) } } },
        route("GET", "movies/by_genre") { r ->
            val genre = r.q("genre").orEmpty()
            page(list("movies").filter { o -> genres(o).any { it.equals(genre, true) } }, r.int("page", 1), r.int("per_page", 100))
        },
        route("GET", "movies/(\\d+)") { r ->
            val m = byId("movies", r.g1.toInt()) ?: return@route notFound("Movie")
            withFavorite(r.user, "movie", m).copyWith("sourceUrl", media("movie", m.int("id")))
        },
        route("GET", "movies/(\\d+)/stream") { r -> byId("movies", r.g1.toInt())?.let { stream("movie", it.int("id"), r.q("quality") ?: "auto") } ?: notFound("Movie") },
        route("GET", "movies/(\\d+)/similar") { r ->
            val m = byId("movies", r.g1.toInt()) ?: return@route notFound("Movie")
            list("movies").filter { o -> o.int("id") != m.int("id") && genres(o).any { it in genres(m) } }.sortedByDescending { it.num("rating") }.take(r.int("limit", 20))
        },
        // series
        route("GET", "series/?") { r ->
            val cat = r.q("category_id")?.toInt()
            page(search(list("series").filter { cat == null || it.int("category_id") == cat }, r.q("search")), r.int("page", 1), r.int("per_page", 100))
        },
        route("POST", "series/by_ids") { byIds("series", it.body) },
        route("GET", "series/categories") { categories("series_categories", "series", "series_count", it.q("region")) },
        route("GET", "series/trending") { top("series", "view_count", it.int("limit", 50)) },
        route("GET", "series/latest-added") { top("series", "last_modified", it.int("limit", 50)) },
        route("GET", "series/top-rated") { top("series", "rating", it.int("limit", 50)) },
        route("GET", "series/episodes/(\\d+)/stream", handler = ::episodeStream),
        route("GET", "series/(\\d+)", handler = ::seriesDetails),
        route("GET", "series/(\\d+)/episodes") { r -> byId("series", r.g1.toInt())?.let { episodesOf(it.int("id")) } ?: notFound("Series") },
        // search and user
        route("GET", "search", handler = ::searchAll),
        route("GET", "search/trending") {
            val seeds = data.getAsJsonArray("trending_searches").map { it.asString.lowercase() to 0 }
            (searchCounts.toList() + seeds).groupBy({ it.first }, { it.second }).map { (k, v) -> k to v.sum() }
                .sortedByDescending { it.second }.take(10).map { (k, c) -> JsonObject().apply { addProperty("keyword", k); addProperty("count", c) } }
        },
        route("GET", "search/recent") { r -> state(r.user!!).searches.take(10).map { JsonObject().apply { addProperty("keyword", it) } } },
        route("GET", "user/mylist") { r -> state(r.user!!).myList.filter { o -> r.q("type")?.let { it == o.str("type") } ?: true } },
        route("POST", "user/mylist", handler = ::addToMyList),
        route("DELETE", "user/mylist/(\\d+)", handler = ::removeFromMyList),
        route("GET", "user/continue-watching") { continueWatching(it.user!!) },
        route("POST", "user/progress", handler = ::saveProgress),
        route("GET", "user/subscription") { subscription(it.user!!) },
        route("GET", "user/settings") { state(it.user!!).settings },
        route("PUT", "user/settings") { r -> state(r.user!!).settings = r.body; message("Settings updated") },
        route("GET", "vpn/eligibility") { r ->
            JsonObject().apply { addProperty("eligible", r.user!!.int("user_id") in vpnEligible); add("package_id", r.user.get("package_id")) }
        },
        // downloads
        route("POST", "downloads", handler = ::createDownload),
        route("GET", "downloads") { r -> state(r.user!!).downloads.values.map(::downloadView).filter { o -> r.q("status")?.let { it == o.str("status") } ?: true } },
        route("GET", "downloads/storage") { storage(it.user!!) },
        route("POST", "downloads/pause-all") { r ->
            val active = state(r.user!!).downloads.values.filter { downloadView(it).str("status") in setOf("downloading", "queued") }
            active.forEach { d -> d.since?.let { d.activeMs += System.currentTimeMillis() - it }; d.since = null; d.status = "paused" }
            message("${active.size} downloads paused")
        },
        route("DELETE", "downloads/completed") { r ->
            val st = state(r.user!!)
            val done = st.downloads.values.filter { downloadView(it).str("status") == "completed" }.map { it.id }
            done.forEach { st.downloads.remove(it) }
            message("${done.size} downloads cleared")
        },
        route("GET", "downloads/([^/]+)") { r -> state(r.user!!).downloads[r.g1]?.let(::downloadView) ?: notFound("Download") },
        route("POST", "downloads/([^/]+)/pause") { transition(it, setOf("downloading", "queued"), "paused", "Download paused") },
        route("POST", "downloads/([^/]+)/resume") { transition(it, setOf("paused"), "downloading", "Download resumed") },
        route("POST", "downloads/([^/]+)/cancel") { transition(it, setOf("downloading", "queued", "paused"), null, "Download cancelled") },
        route("DELETE", "downloads/([^/]+)") { transition(it, setOf("downloading", "queued", "paused", "completed"), null, "Download deleted") },
        // replay
        route("GET", "replay/dates") {
            JsonObject().apply {
                add("dates", gson.toJsonTree(replayDays().map { d ->
                    JsonObject().apply { addProperty("date", d.toString()); addProperty("label", d.format(DateTimeFormatter.ofPattern("EEE d MMM"))) }
                }))
            }
        },
        route("GET", "replay/programs") { r ->
            val date = LocalDate.parse(r.q("date") ?: LocalDate.now().toString())
            val channels = replayChannels().filter { c ->
                r.q("channel_id")?.toInt()?.let { it == c.int("id") } ?: true && r.q("category_id")?.toInt()?.let { it == c.int("category_id") } ?: true
            }
            JsonObject().apply {
                addProperty("date", date.toString())
                add("channels", gson.toJsonTree(channels.map { c ->
                    JsonObject().apply {
                        addProperty("channel_id", c.int("id")); addProperty("name", nameOf(c)); addProperty("icon", c.str("icon"))
                        add("programs", gson.toJsonTree(replayProgrammes(c, date)))
                    }
                }))
            }
        },
        route("GET", "replay/channel/(\\d+)") { r ->
            val c = replayChannels().firstOrNull { it.int("id") == r.g1.toInt() } ?: return@route notFound("Channel")
            replayProgrammes(c, LocalDate.parse(r.q("date") ?: LocalDate.now().toString()))
        },
        route("GET", "replay/genres") {
            replayChannels().flatMap { c -> replayDays().flatMap { replayProgrammes(c, it) } }.mapNotNull { it.str("genre") }
                .distinct().sorted().map { JsonObject().apply { addProperty("name", it) } }
        },
        route("GET", "replay/program/([^/]+)") { r -> replayProgram(r.g1) ?: notFound("Program") },
        route("POST", "replay/stream") { r ->
            val p = replayProgram(r.body.str("program_id").orEmpty())?.takeIf { it.int("channel_id") == r.body.int("channel_id") }
                ?: return@route notFound("Program")
            stream("replay", p.str("id")!!, "auto").apply { addProperty("channel_id", p.int("channel_id")); addProperty("channel_name", p.str("channel_name")) }
        },
        // kids
        route("GET", "kids/sections") { kidsSections() },
    )

    companion object {
        private const val API = "/api/v2/"

        /** Starts the stand-in on a free port and prints its base URLs; stops on Ctrl-C. */
        @JvmStatic
        fun main(args: Array<String>) {
            val stub = BackendStub(args.firstOrNull()?.let(::File) ?: File("stubs/backend/data.json"))
            stub.start()
            println("Backend stand-in: ${stub.baseUrl}")
            println("VPN host API stand-in: ${stub.vpnBaseUrl}")
            Runtime.getRuntime().addShutdownHook(Thread { stub.stop() })
            Thread.currentThread().join()
        }
    }
}
