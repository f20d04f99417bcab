// Stand-in for afinal's FinalDb (its ORM over SQLite): the older code only holds a field of this type and calls none of its members (its database goes through db.DBManager).
package net.tsz.afinal;

public class FinalDb {
}
