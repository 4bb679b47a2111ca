-- Stand-in for the openGauss-only parts of an RTDDB database, for a PostgreSQL database that
-- stands in for it. Run once on each database of a group, e.g.
--   psql -h 127.0.0.1 -U manager -d manager -f opengauss-standin.sql

-- openGauss lists the JIT state of MOT queries and procedures here. PostgreSQL JIT-compiles no MOT
-- code, so each function of the public schema is listed as jittable and valid.
create or replace function mot_jit_detail()
returns table (proc_oid oid, query text, jittable_status text, valid_status text)
language sql stable as $$
    select p.oid, p.proname::text, 'jittable'::text, 'valid'::text
    from pg_catalog.pg_proc p join pg_catalog.pg_namespace n on n.oid = p.pronamespace
    where n.nspname = 'public'
$$;

-- MOT tables refuse a NULL in a NOT NULL column with their own message, which the client maps to
-- code 3. A table that stands in for an MOT table takes this trigger:
--   create trigger t_mot_not_null before insert on t for each row execute function mot_not_null_check();
create or replace function mot_not_null_check()
returns trigger language plpgsql as $$
declare
    col text;
begin
    for col in select a.attname from pg_catalog.pg_attribute a
               where a.attrelid = TG_RELID and a.attnum > 0 and not a.attisdropped and a.attnotnull loop
        if jsonb_typeof(to_jsonb(NEW) -> col) = 'null' then
            raise exception 'NULL value cannot be inserted into non-null column % at table %', col, TG_TABLE_NAME
                using errcode = 'not_null_violation';
        end if;
    end loop;
    return NEW;
end
$$;
