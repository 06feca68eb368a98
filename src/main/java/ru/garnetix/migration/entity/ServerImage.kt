/*
 * Id of one image in the upload endpoint's JSON reply.
 */
package ru.garnetix.migration.entity

class ServerImage(val id: Int)
