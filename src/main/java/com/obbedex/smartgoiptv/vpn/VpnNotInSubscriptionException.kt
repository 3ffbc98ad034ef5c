package com.obbedex.smartgoiptv.vpn

/**
 * Exception lancée quand l'utilisateur n'a pas l'option VPN
 */
class VpnNotInSubscriptionException : Exception("Vous n'avez pas l'option VPN dans votre abonnement")
