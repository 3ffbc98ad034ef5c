// Stand-in for WireGuard's com.wireguard.config (the real library ships with the native tunnel,
// which stays out of the build). Config.parse really reads the WireGuard config text; only the
// members the app's vpn package calls are exposed.
package com.wireguard.config

import java.io.BufferedReader
import java.net.InetAddress

/** An address with its prefix length, as written in `Address = 10.0.0.2/32`. */
class InetNetwork(val address: InetAddress) {
    companion object {
        fun parse(text: String): InetNetwork {
            val slash = text.indexOf('/')
            val host = if (slash < 0) text else text.substring(0, slash)
            // Only IP literals: a host name here would start a DNS lookup.
            if (host.isEmpty() || !(host[0].isDigit() || host.contains(':'))) {
                throw BadConfigException("Invalid address: $text")
            }
            val address = InetAddress.getByName(host)
            val max = address.address.size * 8
            val mask = if (slash < 0) max else text.substring(slash + 1).toIntOrNull()
                ?: throw BadConfigException("Invalid prefix: $text")
            if (mask !in 0..max) throw BadConfigException("Invalid prefix: $text")
            return InetNetwork(address)
        }
    }
}

/** The `[Interface]` section. */
class Interface(val addresses: Set<InetNetwork>)

/** Thrown when the config text is not a valid WireGuard config. */
class BadConfigException(message: String) : Exception(message)

/** A WireGuard config: one `[Interface]` and its `[Peer]` sections. */
class Config private constructor(val `interface`: Interface) {
    companion object {
        /**
         * Reads `wg-quick` config text: `[Interface]` needs a PrivateKey, each `[Peer]` a
         * PublicKey; `#` starts a comment.
         */
        fun parse(reader: BufferedReader): Config {
            val sections = mutableListOf<Pair<String, MutableMap<String, String>>>()
            reader.lineSequence().forEach { raw ->
                val line = raw.substringBefore('#').trim()
                when {
                    line.isEmpty() -> Unit
                    line.startsWith("[") && line.endsWith("]") ->
                        sections += line.substring(1, line.length - 1).trim().lowercase() to mutableMapOf()
                    else -> {
                        val eq = line.indexOf('=')
                        if (eq <= 0 || sections.isEmpty()) throw BadConfigException("Unexpected line: $line")
                        sections.last().second[line.substring(0, eq).trim().lowercase()] = line.substring(eq + 1).trim()
                    }
                }
            }
            val interfaces = sections.filter { it.first == "interface" }
            if (interfaces.size != 1) throw BadConfigException("Expected one [Interface] section")
            sections.firstOrNull { it.first != "interface" && it.first != "peer" }?.let {
                throw BadConfigException("Unknown section [${it.first}]")
            }
            val iface = interfaces[0].second
            if (iface["privatekey"].isNullOrEmpty()) throw BadConfigException("[Interface] has no PrivateKey")
            if (sections.any { it.first == "peer" && it.second["publickey"].isNullOrEmpty() }) {
                throw BadConfigException("[Peer] has no PublicKey")
            }
            val addresses = iface["address"].orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }
                .mapTo(LinkedHashSet()) { InetNetwork.parse(it) }
            return Config(Interface(addresses))
        }
    }
}
