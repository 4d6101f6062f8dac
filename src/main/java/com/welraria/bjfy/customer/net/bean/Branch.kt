package com.welraria.bjfy.customer.net.bean

/**
 * A service branch (BranchViewModel list element). No code reads its fields yet.
 */
class Branch
